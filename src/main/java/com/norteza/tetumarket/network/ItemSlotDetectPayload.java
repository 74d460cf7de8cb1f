/*
 * Sends one item id string from server to client; the client handler passes it to the config
 * screen only if that screen is open, otherwise it is dropped.
 */
package com.norteza.tetumarket.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S2C — server sends the detected item ID to the config screen.
 */
public record ItemSlotDetectPayload(String itemId) implements CustomPacketPayload
{
    public static final Type<ItemSlotDetectPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("tetumarket", "item_slot_detect"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemSlotDetectPayload> STREAM_CODEC =
        StreamCodec.ofMember(ItemSlotDetectPayload::write, ItemSlotDetectPayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }

    public static ItemSlotDetectPayload read(RegistryFriendlyByteBuf buf)
    {
        // The whole payload is one length-prefixed UTF-8 string, read with the default maximum
        // length.
        return new ItemSlotDetectPayload(buf.readUtf());
    }

    public void write(RegistryFriendlyByteBuf buf)
    {
        buf.writeUtf(itemId);
    }
}
