// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.sounds;

import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Prints each sound the client plays. */
public class SoundManager {
    public void play(SoundInstance sound) {
        float pitch = sound instanceof SimpleSoundInstance simple ? simple.getPitch() : 1.0F;
        Main.print("ui sound " + sound.getLocation() + " (pitch " + pitch + ")");
    }
}
