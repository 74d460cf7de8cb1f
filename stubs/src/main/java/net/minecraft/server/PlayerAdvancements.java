// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress());
    }

    public boolean award(AdvancementHolder advancement, String criterionKey) {
        return getOrStartProgress(advancement).grantProgress(criterionKey);
    }

    /** Stand-in: the completed advancements, as saved with the player. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((a, p) -> tag.putBoolean(a.id().toString(), p.isDone()));
        return tag;
    }

    public void load(CompoundTag tag, ServerAdvancementManager manager) {
        for (String key : tag.getAllKeys()) {
            AdvancementHolder holder = manager.get(ResourceLocation.parse(key));
            // This stub restores only a done flag, through a criterion named done; Minecraft
            // restores each criterion's progress.
            if (holder != null && tag.getBoolean(key)) award(holder, "done");
        }
    }
}
