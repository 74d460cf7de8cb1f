// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The server's end of the integrated connection: what it sends reaches the client in the same process. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        // This stub delivers only add-entity packets and throws on any other, which Minecraft
        // would send.
        if (!(packet instanceof ClientboundAddEntityPacket addEntity)) throw new UnsupportedOperationException("Not sent by the stand-in: " + packet);
        sendToClient(client -> client.handleAddEntity(addEntity));
    }

    public void send(CustomPacketPayload payload) {
        Connection.sendToClient(() -> PayloadRegistrar.deliver(payload, true, Minecraft.getInstance().player));
    }

    /** Stand-in: queues what the client's end of the connection does on receiving. */
    public void sendToClient(Consumer<ClientPacketListener> handling) {
        Connection.sendToClient(() -> handling.accept(Minecraft.getInstance().getConnection()));
    }
}
