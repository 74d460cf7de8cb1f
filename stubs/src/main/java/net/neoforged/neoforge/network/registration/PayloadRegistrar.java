// Stand-in for NeoForge 21.1 (not available here): only what Tetu Market and the stand-in call.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.main.Main;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload codecs and handlers; the stand-in's connection sends every payload through them. */
public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();

    /**
     * The version string is ignored here. NeoForge uses it to check that both sides agree on the
     * payload version.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        // A second registration of the same id quietly replaces the first here, where NeoForge
        // rejects duplicate payload registrations.
        TO_CLIENT.put(type.id(), new Registration<>(reader, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Registration<>(reader, handler));
        return this;
    }

    /** Stand-in: encodes the payload with its registered codec, decodes it and runs the receiving side's handler. */
    public static void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) {
        ResourceLocation id = payload.type().id();
        Registration<?> registration = (toClient ? TO_CLIENT : TO_SERVER).get(id);
        if (registration == null) throw new IllegalStateException("Payload " + id + " is not registered " + (toClient ? "to the client" : "to the server"));
        Main.print("payload " + id + (toClient ? " server->client" : " client->server"));
        registration.handle(payload, receiver);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void handle(CustomPacketPayload payload, Player receiver) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
            codec.encode(buffer, (T) payload);
            T decoded = codec.decode(buffer);
            if (buffer.readableBytes() > 0) throw new IllegalStateException(buffer.readableBytes() + " bytes left after decoding " + payload.type().id());
            handler.handle(decoded, new IPayloadContext() {
                @Override
                public Player player() {
                    return receiver;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    // Runs the task at once on the calling thread. NeoForge instead schedules it
                    // on the receiving side's main thread.
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            });
        }
    }
}
