// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerCommonPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    default Packet<ServerCommonPacketListener> toVanillaServerbound() {
        return new ServerboundCustomPayloadPacket(this);
    }

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
