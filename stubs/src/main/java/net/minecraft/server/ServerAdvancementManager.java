// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The loaded advancements: the vanilla ones the mod's default config names. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        for (String id : new String[] {"story/mine_diamond", "adventure/trade", "end/enter_end_gateway",
                "nether/obtain_ancient_debris", "end/elytra", "nether/obtain_blaze_rod", "end/kill_dragon"}) {
            ResourceLocation rl = ResourceLocation.withDefaultNamespace(id);
            advancements.put(rl, new AdvancementHolder(rl));
        }
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
