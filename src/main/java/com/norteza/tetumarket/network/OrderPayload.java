/*
 * Carries a client's shop order as a list of offer ids and quantities under the tetumarket:order
 * type. The codec writes a VarInt count, then each entry's UTF id and VarInt quantity. read must
 * consume the fields in exactly that order.
 */
package com.norteza.tetumarket.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OrderPayload(List<OrderEntry> entries) implements CustomPacketPayload {

    /**
     * One order line; ShopManager.tryOrder rejects any quantity of zero or less.
     */
    public record OrderEntry(String offerId, int quantity) {}

    public static final Type<OrderPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tetumarket", "order"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OrderPayload> STREAM_CODEC =
            StreamCodec.ofMember(OrderPayload::write, OrderPayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static OrderPayload read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        // The capacity is capped at the readable bytes, so a huge claimed count cannot preallocate
        // a huge list. A negative count gives capacity 0, and the loop then never runs.
        List<OrderEntry> entries = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
        for (int i = 0; i < count; i++) {
            entries.add(new OrderEntry(buf.readUtf(), buf.readVarInt()));
        }
        return new OrderPayload(entries);
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(entries.size());
        for (OrderEntry e : entries) {
            buf.writeUtf(e.offerId());
            buf.writeVarInt(e.quantity());
        }
    }
}
