/*
 * Lets a client ask the server to run one of two config actions: refresh the shop now or reset the
 * config to defaults. The command travels as a single byte holding its enum ordinal. handle checks
 * for permission level 2 on the server's work queue, runs the action and replies with a
 * ConfigResultMsg; after a reset it also broadcasts the new config to permitted players.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.shop.ShopManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Packet C2S: Request server-side configuration commands.
 */
public class ConfigCommandMsg {
    public enum Command {
        REFRESH_NOW, RESET_TO_DEFAULTS
    }

    public final Command command;

    public ConfigCommandMsg(Command command) {
        this.command = command;
    }

    public static void encode(ConfigCommandMsg msg, FriendlyByteBuf buf) {
        // The byte is the ordinal, so reordering or inserting Command constants changes what each
        // byte means, and client and server must share the same enum order.
        buf.writeByte(msg.command.ordinal());
    }

    public static ConfigCommandMsg decode(FriendlyByteBuf buf) {
        return new ConfigCommandMsg(Command.values()[buf.readByte()]);
    }

    public static void handle(ConfigCommandMsg msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            if (!player.m_20310_(2)) {
                ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new ConfigResultMsg(false, "Insufficient permissions"));
                return;
            }

            switch (msg.command) {
                case REFRESH_NOW -> {
                    // The success reply is sent as soon as refresh returns, with no result
                    // checked.
                    ShopManager.get(player.m_20194_()).refresh(player.m_20194_());
                    ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                            new ConfigResultMsg(true, "Shop refreshed"));
                }
                case RESET_TO_DEFAULTS -> {
                    TetuMarketConfig.resetToDefaults();
                    ModMessages.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                            new ConfigResultMsg(true, "Defaults restored"));
                    // Sync new defaults
                    ConfigApplyMsg.broadcastConfigSnapshotToOperators(player);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
