/*
 * Carries the server's whole current configuration to a client: shop offers, economy item values
 * and five scalar settings. Its wire layout is field for field the same as ConfigApplyMsg's, so a
 * change to one codec must be made in both. On the client, handle hands the snapshot to the open
 * TetuConfigScreen through updateFromServer and ignores it when that screen is not showing.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.client.gui.TetuConfigScreen;
import com.norteza.tetumarket.config.EconomyDto;
import com.norteza.tetumarket.config.ShopOfferDto;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet S2C: Sends a snapshot of all current server-side configuration
 * settings.
 */
public record ConfigSnapshotMsg(
        List<ShopOfferDto> shopOffers,
        List<EconomyDto> economyItems,
        int refreshIntervalSeconds,
        int deliveryHeightBlocks,
        String impactSound,
        String purchaseSound,
        int maxOffers) {
    /**
     * Each offer is written as item id, price, limit, rarity, amount, description key and locked
     * advancement id, and decode reads them back in that order; swapping two writes of the same
     * type would silently swap the values instead of failing.
     */
    public static void encode(ConfigSnapshotMsg msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.shopOffers.size());
        for (ShopOfferDto o : msg.shopOffers) {
            buf.m_130070_(o.itemId());
            buf.writeDouble(o.price());
            buf.m_130130_(o.limit());
            buf.writeDouble(o.rarity());
            buf.m_130130_(o.amount());
            buf.m_130070_(o.descriptionKey());
            buf.m_130070_(o.lockedAdvancementId());
        }
        buf.m_130130_(msg.economyItems.size());
        for (EconomyDto e : msg.economyItems) {
            buf.m_130070_(e.itemId());
            buf.writeDouble(e.value());
        }
        buf.m_130130_(msg.refreshIntervalSeconds);
        buf.m_130130_(msg.deliveryHeightBlocks);
        buf.m_130070_(msg.impactSound);
        buf.m_130070_(msg.purchaseSound);
        buf.m_130130_(msg.maxOffers);
    }

    public static ConfigSnapshotMsg decode(FriendlyByteBuf buf) {
        int shopSize = buf.m_130242_();
        // Capacity is bounded by the remaining readable bytes and clamped at zero, so a negative
        // count yields an empty list because the loop below does not run.
        List<ShopOfferDto> shopOffers = new ArrayList<>(Math.max(0, Math.min(shopSize, buf.readableBytes())));
        for (int i = 0; i < shopSize; i++) {
            String itemId = buf.m_130277_();
            double price = buf.readDouble();
            int limit = buf.m_130242_();
            double rarity = buf.readDouble();
            int amount = buf.m_130242_();
            String desc = buf.m_130277_();
            String advId = buf.m_130277_();
            shopOffers.add(new ShopOfferDto(itemId, price, limit, rarity, amount, desc, advId));
        }
        int econSize = buf.m_130242_();
        List<EconomyDto> economyItems = new ArrayList<>(Math.max(0, Math.min(econSize, buf.readableBytes())));
        for (int i = 0; i < econSize; i++) {
            String itemId = buf.m_130277_();
            double value = buf.readDouble();
            economyItems.add(new EconomyDto(itemId, value));
        }
        int refreshInterval = buf.m_130242_();
        int deliveryHeight = buf.m_130242_();
        String impactSound = buf.m_130277_();
        String purchaseSound = buf.m_130277_();
        int maxOffers = buf.m_130242_();
        return new ConfigSnapshotMsg(shopOffers, economyItems, refreshInterval, deliveryHeight, impactSound,
                purchaseSound, maxOffers);
    }

    public static void handle(ConfigSnapshotMsg msg, Supplier<NetworkEvent.Context> ctx) {
        // Work is queued so that the screen is touched on the client thread and not on the network
        // thread that decoded the packet.
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            Screen currentScreen = mc.f_91080_;
            if (currentScreen instanceof TetuConfigScreen screen) {
                screen.updateFromServer(msg);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
