// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    /** Collects an entity's synced fields; the crate defines none. */
    public static class Builder {
    }
}
