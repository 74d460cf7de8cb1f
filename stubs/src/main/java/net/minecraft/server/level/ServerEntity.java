// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** The server's tracking entry of an entity; the stand-in's clients run their own movement, so it only names the entity. */
public class ServerEntity {
    public ServerEntity(ServerLevel level, Entity entity, int updateInterval, boolean trackDelta, Consumer<Packet<?>> broadcast) {
    }
}
