/*
 * Sends one of two server commands as a single byte holding the enum ordinal; the server handler
 * in ModPayloads checks permission level 2 first, then either refreshes the shop or restores the
 * default config.
 */
package com.norteza.tetumarket.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C2S — client sends a remote command (refresh shop, reset to defaults).
 */
public record ConfigCommandPayload(Command command) implements CustomPacketPayload
{
    /**
     * Constant order is the wire format: REFRESH_NOW is 0 and RESET_TO_DEFAULTS is 1, so both
     * sides must share the same order.
     */
    public enum Command
    {
        REFRESH_NOW,
        RESET_TO_DEFAULTS
    }

    public static final Type<ConfigCommandPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("tetumarket", "config_command"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigCommandPayload> STREAM_CODEC =
        StreamCodec.ofMember(ConfigCommandPayload::write, ConfigCommandPayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }

    public static ConfigCommandPayload read(RegistryFriendlyByteBuf buf)
    {
        Command command = Command.values()[buf.readByte()];
        return new ConfigCommandPayload(command);
    }

    public void write(RegistryFriendlyByteBuf buf)
    {
        buf.writeByte(command.ordinal());
    }
}
