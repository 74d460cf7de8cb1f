// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/** The integrated server: one overworld, the player list, the advancements; ticks and saves. */
public class MinecraftServer {
    private final Save save;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public MinecraftServer(Save save) {
        this.save = save;
        this.playerList = new PlayerList(this);
        this.overworld = new ServerLevel(this, save.data);
        overworld.load(save.level);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Only the overworld exists in this stub, so any other dimension gives null; Minecraft
        // also loads the nether and the end.
        return Level.OVERWORLD.equals(dimension) ? overworld : null;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public void tickServer() {
        Connection.runServerTasks();
        overworld.tickEntities();
        playerList.broadcastAll();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Stand-in: writes the level, its saved data and the players into the save. */
    public void saveAll() {
        save.level = overworld.save();
        playerList.saveAll();
    }

    /** Stand-in: where the world is kept between a stop and the next start. */
    public Save getSave() {
        return save;
    }

    /** Stand-in: a world's saved tags. */
    public static class Save {
        public final Map<String, CompoundTag> data = new HashMap<>();
        public final Map<UUID, CompoundTag> players = new HashMap<>();
        public final Map<UUID, Integer> ops = new HashMap<>();
        public CompoundTag level = new CompoundTag();
    }
}
