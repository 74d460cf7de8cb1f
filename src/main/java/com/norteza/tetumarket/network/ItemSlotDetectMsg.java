/*
 * Delivers a single item id string from the server to the client, where handle passes it to
 * handleItemSlotDetect on the open TetuConfigScreen.
 */
package com.norteza.tetumarket.network;

import com.norteza.tetumarket.client.gui.TetuConfigScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet S2C: Server sends detected item ID from a slot.
 */
public class ItemSlotDetectMsg {
    public final String itemId;

    public ItemSlotDetectMsg(String itemId) {
        this.itemId = itemId;
    }

    public static void encode(ItemSlotDetectMsg msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.itemId);
    }

    public static ItemSlotDetectMsg decode(FriendlyByteBuf buf) {
        return new ItemSlotDetectMsg(buf.m_130277_());
    }

    public static void handle(ItemSlotDetectMsg msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            Screen currentScreen = mc.f_91080_;
            // If the config screen has been closed or replaced before this runs, the id is
            // discarded and nothing is sent back to the server.
            if (currentScreen instanceof TetuConfigScreen screen) {
                screen.handleItemSlotDetect(msg.itemId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
