/*
 * Carries the shop state from the network to the client menu: the balance, a snapshot of each
 * offer and refresh progress in ticks. encode writes the fields in a fixed order and decode reads
 * them back in exactly that order, so a change to one must be mirrored in the other. handle hands
 * the decoded message to the open TetuPhoneMenu, if there is one.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.menu.TetuPhoneMenu;
import com.norteza.tetumarket.shop.RarityTier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ShopDataMsg(
        double balance,
        List<OfferData> offers,
        long refreshElapsedTicks,
        long refreshIntervalTicks) {

    /** Snapshot of one offer as sent to the client. */
    public record OfferData(
            String id,
            String itemId,
            double price,
            int purchased,
            int limit,
            int amount,
            String descriptionKey,
            RarityTier tier,
            boolean isLocked) {}

    public static void encode(ShopDataMsg msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.balance);
        buf.m_130103_(msg.refreshElapsedTicks);
        buf.m_130103_(msg.refreshIntervalTicks);
        // The offer count goes before the offers so decode knows how many to read; an empty list
        // writes only a count of 0.
        buf.m_130130_(msg.offers.size());
        for (OfferData offer : msg.offers) {
            buf.m_130070_(offer.id());
            buf.m_130070_(offer.itemId());
            buf.writeDouble(offer.price());
            buf.m_130130_(offer.purchased());
            buf.m_130130_(offer.limit());
            buf.m_130130_(offer.amount());
            // A boolean flag marks whether the optional description key follows, so a null key is
            // sent as just false and decoded back to null.
            if (offer.descriptionKey() != null) {
                buf.writeBoolean(true);
                buf.m_130070_(offer.descriptionKey());
            } else {
                buf.writeBoolean(false);
            }
            // The tier is sent as its enum ordinal, so reordering RarityTier constants changes
            // what sent values mean; tier must be non-null here.
            buf.m_130130_(offer.tier().ordinal());
            buf.writeBoolean(offer.isLocked());
        }
    }

    public static ShopDataMsg decode(FriendlyByteBuf buf) {
        double balance = buf.readDouble();
        long refreshElapsed = buf.m_130258_();
        long refreshInterval = buf.m_130258_();
        int count = buf.m_130242_();
        List<OfferData> offers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String id = buf.m_130277_();
            String itemId = buf.m_130277_();
            double price = buf.readDouble();
            int purchased = buf.m_130242_();
            int limit = buf.m_130242_();
            int amount = buf.m_130242_();
            String descKey = buf.readBoolean() ? buf.m_130277_() : null;
            // An ordinal outside the range of RarityTier.values() throws
            // ArrayIndexOutOfBoundsException.
            RarityTier tier = RarityTier.values()[buf.m_130242_()];
            boolean isLocked = buf.readBoolean();
            offers.add(new OfferData(id, itemId, price, purchased, limit, amount, descKey, tier, isLocked));
        }
        return new ShopDataMsg(balance, offers, refreshElapsed, refreshInterval);
    }

    public static void handle(ShopDataMsg msg, Supplier<NetworkEvent.Context> ctx) {
        // Deferred to the main game thread so the menu is updated there rather than on the network
        // thread.
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // The message is dropped if the open menu is not a TetuPhoneMenu.
            if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof TetuPhoneMenu menu) {
                menu.updateShopState(msg);
            }
        });
        // The packet is marked handled at once; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
