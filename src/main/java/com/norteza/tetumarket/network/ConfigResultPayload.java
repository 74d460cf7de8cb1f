/*
 * Reports the outcome of a config apply or command back to the sender as a flag and a text
 * message; ModPayloads sends success with an empty message after a valid apply, and failure with
 * the validation error or a permission message.
 */
package com.norteza.tetumarket.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S2C — server responds to apply/command with success flag and message.
 */
public record ConfigResultPayload(boolean success, String message) implements CustomPacketPayload
{
    public static final Type<ConfigResultPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("tetumarket", "config_result"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigResultPayload> STREAM_CODEC =
        StreamCodec.ofMember(ConfigResultPayload::write, ConfigResultPayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }

    public static ConfigResultPayload read(RegistryFriendlyByteBuf buf)
    {
        // The flag is one byte and is read before the message to match write.
        boolean success = buf.readBoolean();
        String message = buf.readUtf();
        return new ConfigResultPayload(success, message);
    }

    public void write(RegistryFriendlyByteBuf buf)
    {
        buf.writeBoolean(success);
        buf.writeUtf(message);
    }
}
