/*
 * Keeps one PlayerEconomyData per player UUID in a map and persists it as world save data. get
 * fetches the shared instance from the overworld's data storage under DATA_NAME, using load to
 * read an existing save or the no-argument constructor for a fresh one. The save override writes
 * the map as a Players list, and loadInternal rebuilds the map from that same list.
 */
package com.norteza.tetumarket.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side save data for player economy.
 * Stores all player economy data under the saved-data name tetumarket_player_economy.
 */
public class PlayerDataStorage extends SavedData {
    private static final String DATA_NAME = "tetumarket_player_economy";

    private final Map<UUID, PlayerEconomyData> playerData = new HashMap<>();

    public PlayerDataStorage() {
    }

    public PlayerDataStorage(CompoundTag tag) {
        loadInternal(tag);
    }

    /**
     * Every caller on the same server gets this one instance, so changes made through it are
     * visible to all and are saved once the storage is marked dirty.
     */
    public static PlayerDataStorage get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        return overworld.m_8895_().m_164861_(
                PlayerDataStorage::load,
                PlayerDataStorage::new,
                DATA_NAME
        );
    }

    public static PlayerDataStorage loadStatic(CompoundTag tag) {
        PlayerDataStorage storage = new PlayerDataStorage();
        storage.loadInternal(tag);
        return storage;
    }

    /**
     * Adds an empty entry for an unseen UUID without marking the storage dirty, so callers that
     * change the returned data must mark the storage themselves for it to be saved.
     */
    public PlayerEconomyData getOrCreate(UUID playerId) {
        return playerData.computeIfAbsent(playerId, k -> new PlayerEconomyData());
    }

    /**
     * Copy the balance of one player to another player's data.
     */
    public void copyData(UUID from, UUID to) {
        // Only the balance is copied and the source keeps its own. A missing source does nothing
        // and leaves the storage unmarked, while a missing target is created first.
        PlayerEconomyData source = playerData.get(from);
        if (source != null) {
            PlayerEconomyData target = getOrCreate(to);
            target.setBalance(source.getBalance());
            // Mark storage as dirty to persist the new player data
            this.m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, PlayerEconomyData> entry : playerData.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("UUID", entry.getKey());
            playerTag.m_128365_("Data", entry.getValue().save());
            list.add(playerTag);
        }
        tag.m_128365_("Players", list);
        return tag;
    }

    public static PlayerDataStorage load(CompoundTag tag) {
        PlayerDataStorage storage = new PlayerDataStorage();
        storage.loadInternal(tag);
        return storage;
    }

    public void loadInternal(CompoundTag tag) {
        // Cleared first so that loading replaces the map instead of merging into it; if two
        // entries share a UUID, the later one overwrites the earlier.
        playerData.clear();
        ListTag list = tag.m_128437_("Players", 10); // 10 = CompoundTag
        for (int i = 0; i < list.size(); i++) {
            CompoundTag playerTag = list.m_128728_(i);
            UUID uuid = playerTag.m_128342_("UUID");
            PlayerEconomyData data = new PlayerEconomyData();
            data.load(playerTag.m_128469_("Data"));
            playerData.put(uuid, data);
        }
    }
}
