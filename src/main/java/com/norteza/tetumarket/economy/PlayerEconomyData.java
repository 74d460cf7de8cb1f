/*
 * Keeps one player's money balance and how many units of each offer they have bought, and converts
 * both to and from a compound tag. The static get returns the record attached to the player, so
 * withdrawals and recorded purchases change that stored copy in place.
 */
package com.norteza.tetumarket.economy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class PlayerEconomyData {
    private double balance;
    /**
     * Maps an offer id to the units bought since the last reset. An id that is absent counts as
     * zero.
     */
    private final Map<String, Integer> purchasedLimits = new HashMap<>();

    public double getBalance() {
        return balance;
    }

    public void addBalance(double amount) {
        this.balance += amount;
    }

    public boolean tryWithdraw(double amount) {
        // Refuses when funds fall short and leaves the balance as it was. For example, a balance
        // of 5.0 and an amount of 7.5 returns false.
        if (this.balance < amount) {
            return false;
        }
        this.balance -= amount;
        return true;
    }

    public int getPurchased(String offerId) {
        return purchasedLimits.getOrDefault(offerId, 0);
    }

    public void recordPurchase(String offerId, int count) {
        // Adds to any existing count: buying 2 and then 3 of the same offer stores 5.
        purchasedLimits.merge(offerId, count, Integer::sum);
    }

    public Map<String, Integer> getPurchasedLimitsView() {
        // Read-only view backed by the live map, so later purchases show through it.
        return Collections.unmodifiableMap(purchasedLimits);
    }

    public void resetLimitsOnRefresh() {
        purchasedLimits.clear();
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("Balance", this.balance);

        CompoundTag limits = new CompoundTag();
        for (Map.Entry<String, Integer> entry : purchasedLimits.entrySet()) {
            // Each offer id becomes a key in the Limits sub-tag, with its count stored as an int.
            limits.putInt(entry.getKey(), entry.getValue());
        }
        tag.put("Limits", limits);

        return tag;
    }

    public void load(CompoundTag tag) {
        this.balance = tag.getDouble("Balance");
        // A missing Limits entry yields an empty compound, so the loop adds nothing. A missing
        // Balance reads as 0.0.
        CompoundTag limits = tag.getCompound("Limits");
        for (String key : limits.getAllKeys()) {
            purchasedLimits.put(key, limits.getInt(key));
        }
    }

    public static PlayerEconomyData get(Player player) {
        // Returns the attached record, creating a default one on first access.
        return player.getData(ModAttachments.PLAYER_ECONOMY);
    }
}
