// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** Loads the player from the save if it was there, then sends it its inventory and the level's entities. */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = server.getSave().players.get(player.getUUID());
        if (saved != null) {
            player.load(saved.copy());
            getPlayerAdvancements(player).load(saved.getCompound("Advancements"), server.getAdvancements());
        }
        players.add(player);
        player.initMenu(player.inventoryMenu);
        for (Entity entity : server.overworld().getEntities()) server.overworld().sendEntity(player, entity);
    }

    /** The player dies (its inventory is dropped and lost here) and comes back at spawn; copyOnDeath attachments stay. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory) {
        player.closeContainer();
        players.remove(player);
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getUUID());
        // keepInventory is ignored, so this always copies as on death; Minecraft keeps all the
        // player's data when it is true.
        respawned.copyAttachmentsFrom(player, true);
        Main.print("player died and respawned at " + respawned.blockPosition());
        players.add(respawned);
        respawned.initMenu(respawned.inventoryMenu);
        return respawned;
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(), uuid -> new PlayerAdvancements());
    }

    public int getPermissionLevel(UUID uuid) {
        return server.getSave().ops.getOrDefault(uuid, 0);
    }

    /** Stand-in: op (2) or deop (0). */
    public void setPermissionLevel(UUID uuid, int level) {
        server.getSave().ops.put(uuid, level);
    }

    /** Sends what changed in each player's open menu and inventory to its client. */
    public void broadcastAll() {
        for (ServerPlayer player : players) {
            player.containerMenu.broadcastChanges();
            if (player.containerMenu != player.inventoryMenu) player.inventoryMenu.broadcastChanges();
        }
    }

    public void saveAll() {
        for (ServerPlayer player : players) {
            CompoundTag tag = new CompoundTag();
            player.saveWithoutId(tag);
            tag.put("Advancements", getPlayerAdvancements(player).save());
            server.getSave().players.put(player.getUUID(), tag);
        }
    }
}
