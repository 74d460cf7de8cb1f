/*
 * Carries a full edited configuration from a client to the server and applies it there. encode and
 * decode write and read the fields in one fixed order: the offer count and each offer's seven
 * fields, then the economy count and each item/value pair, then the five scalar settings. handle
 * runs on the server's work queue and checks that the sender has permission level 2. It then
 * rebuilds the data as a ConfigSnapshotMsg for TetuMarketConfig.applyConfigSnapshot and answers
 * with a ConfigResultMsg; on success it also pushes the resulting config to every permitted
 * player.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.config.EconomyDto;
import com.norteza.tetumarket.config.ShopOfferDto;
import com.norteza.tetumarket.config.TetuMarketConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Packet C2S: Server Applies a new bulk configuration.
 */
public class ConfigApplyMsg {
    public final List<ShopOfferDto> shopOffers;
    public final List<EconomyDto> economyItems;
    public final int refreshIntervalSeconds;
    public final int deliveryHeightBlocks;
    public final String impactSound;
    public final String purchaseSound;
    public final int maxOffers;

    public ConfigApplyMsg(List<ShopOfferDto> shopOffers, List<EconomyDto> economyItems,
            int refreshIntervalSeconds, int deliveryHeightBlocks,
            String impactSound, String purchaseSound, int maxOffers) {
        this.shopOffers = shopOffers;
        this.economyItems = economyItems;
        this.refreshIntervalSeconds = refreshIntervalSeconds;
        this.deliveryHeightBlocks = deliveryHeightBlocks;
        this.impactSound = impactSound;
        this.purchaseSound = purchaseSound;
        this.maxOffers = maxOffers;
    }

    /**
     * Field order here must match decode exactly and is the same layout ConfigSnapshotMsg uses, so
     * adding or reordering a field means changing all four codec methods together.
     */
    public static void encode(ConfigApplyMsg msg, FriendlyByteBuf buf) {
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

    public static ConfigApplyMsg decode(FriendlyByteBuf buf) {
        int shopSize = buf.m_130242_();
        // Only the initial capacity is capped by the bytes left, so a huge claimed count cannot
        // preallocate a huge list: a count of 1,000,000 with 50 readable bytes gives capacity 50.
        // A negative count gives capacity 0, and the loop below then runs no times.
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
        return new ConfigApplyMsg(shopOffers, economyItems, refreshInterval, deliveryHeight, impactSound,
                purchaseSound, maxOffers);
    }

    public static void handle(ConfigApplyMsg msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            // Senders below permission level 2 get a failed result, and nothing is applied or
            // broadcast.
            if (!player.m_20310_(2)) {
                ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new ConfigResultMsg(false, "Insufficient permissions"));
                return;
            }

            // Validate and apply
            ConfigSnapshotMsg snapshot = new ConfigSnapshotMsg(
                    msg.shopOffers, msg.economyItems, msg.refreshIntervalSeconds,
                    msg.deliveryHeightBlocks, msg.impactSound, msg.purchaseSound, msg.maxOffers);

            // A null return means the snapshot was accepted; any other value is the error text
            // sent back to the sender.
            String error = TetuMarketConfig.applyConfigSnapshot(snapshot);

            if (error != null) {
                ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new ConfigResultMsg(false, error));
                return;
            }

            // Success! Send result back
            ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new ConfigResultMsg(true, ""));

            // Broadcast updated snapshot to all operators
            broadcastConfigSnapshotToOperators(player);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Sends a snapshot built fresh from TetuMarketConfig, not the submitted message, to each
     * player in the server's player list who has permission level 2, which includes the sender
     * when they qualify. ConfigCommandMsg also calls this after a reset.
     */
    public static void broadcastConfigSnapshotToOperators(ServerPlayer source) {
        ConfigSnapshotMsg snapshot = TetuMarketConfig.createSnapshot();
        for (ServerPlayer p : source.m_20194_().m_6846_().m_11314_()) {
            if (p.m_20310_(2)) {
                ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> p), snapshot);
            }
        }
    }
}
