// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's copy of the level: the entities the server told it about, which move on their own. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /**
     * The game's removeEntity also takes a removal reason.
     */
    public void removeEntity(int entityId) {
        entities.removeIf(entity -> entity.getId() == entityId);
    }
}
