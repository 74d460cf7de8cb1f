/*
 * Returns the outcome of a config request to the client as a success flag and a message string.
 * handle runs on the client's work queue and passes the result to the open TetuConfigScreen; if a
 * different screen or none is open, the result is dropped.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.client.gui.TetuConfigScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet S2C: Confirmation of the Configuration Edit (Success/Fail).
 */
public class ConfigResultMsg {
    public final boolean success;
    public final String message;

    /**
     * Successful replies in this document carry either an empty message or short status text such
     * as Shop refreshed.
     */
    public ConfigResultMsg(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static void encode(ConfigResultMsg msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.success);
        buf.m_130070_(msg.message);
    }

    public static ConfigResultMsg decode(FriendlyByteBuf buf) {
        return new ConfigResultMsg(buf.readBoolean(), buf.m_130277_());
    }

    public static void handle(ConfigResultMsg msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            Screen currentScreen = mc.f_91080_;
            if (currentScreen instanceof TetuConfigScreen screen) {
                screen.handleConfigResult(msg);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
