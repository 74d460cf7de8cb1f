/*
 * Sends the server's shop state to a client: the player's balance, the refresh timer progress and
 * every visible offer. write and read must keep the same field order, which differs from the
 * record's component order. The wire order is balance, elapsed ticks, interval ticks and offer
 * count. Each offer then follows as id, item id, price, purchased, limit, amount, an optional
 * description key, tier ordinal and lock flag.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.shop.RarityTier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ShopDataPayload(
        double balance,
        List<OfferData> offers,
        long refreshElapsedTicks,
        long refreshIntervalTicks
) implements CustomPacketPayload {

    /**
     * purchased and limit let the client show the remaining stock; descriptionKey may be null.
     */
    public record OfferData(String id, String itemId, double price, int purchased, int limit,
                            int amount, String descriptionKey, RarityTier tier, boolean isLocked) {}

    public static final Type<ShopDataPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tetumarket", "shop_data"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShopDataPayload> STREAM_CODEC =
            StreamCodec.ofMember(ShopDataPayload::write, ShopDataPayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static ShopDataPayload read(RegistryFriendlyByteBuf buf) {
        double balance = buf.readDouble();
        long refreshElapsedTicks = buf.readVarLong();
        long refreshIntervalTicks = buf.readVarLong();
        int count = buf.readVarInt();
        List<OfferData> offers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String id = buf.readUtf();
            String itemId = buf.readUtf();
            double price = buf.readDouble();
            int purchased = buf.readVarInt();
            int limit = buf.readVarInt();
            int amount = buf.readVarInt();
            // A presence flag comes before the key, so a null key is sent as false with no string
            // after it.
            String descKey = buf.readBoolean() ? buf.readUtf() : null;
            // The tier travels as its ordinal, so both sides must declare the RarityTier constants
            // in the same order. An out-of-range value throws ArrayIndexOutOfBoundsException.
            RarityTier tier = RarityTier.values()[buf.readVarInt()];
            boolean isLocked = buf.readBoolean();
            offers.add(new OfferData(id, itemId, price, purchased, limit, amount, descKey, tier, isLocked));
        }
        return new ShopDataPayload(balance, offers, refreshElapsedTicks, refreshIntervalTicks);
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeDouble(balance);
        buf.writeVarLong(refreshElapsedTicks);
        buf.writeVarLong(refreshIntervalTicks);
        buf.writeVarInt(offers.size());
        for (OfferData o : offers) {
            buf.writeUtf(o.id());
            buf.writeUtf(o.itemId());
            buf.writeDouble(o.price());
            buf.writeVarInt(o.purchased());
            buf.writeVarInt(o.limit());
            buf.writeVarInt(o.amount());
            if (o.descriptionKey() != null) {
                buf.writeBoolean(true);
                buf.writeUtf(o.descriptionKey());
            } else {
                buf.writeBoolean(false);
            }
            buf.writeVarInt(o.tier().ordinal());
            buf.writeBoolean(o.isLocked());
        }
    }
}
