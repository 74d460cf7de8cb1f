// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** The client: a 640x360 window, the open screen, the player and the integrated server it is joined to. */
public class Minecraft {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        // Setting the open screen again does nothing here; Minecraft removes and re-inits it, and
        // a null screen with no level opens the title screen.
        if (old == screen) return;
        this.screen = screen;
        if (old != null) old.removed();
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
            Main.print("screen opened: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        } else {
            Main.print("screen closed");
        }
    }

    /** Stand-in: starts a server on the save and joins it as the player with this id. */
    public void joinIntegratedServer(MinecraftServer.Save save, UUID playerId) {
        screen = null;
        singleplayerServer = new MinecraftServer(save);
        level = new ClientLevel();
        connection = new ClientPacketListener(this, level);
        gameMode = new MultiPlayerGameMode(connection);
        player = new LocalPlayer(this, level, connection, playerId);
        singleplayerServer.getPlayerList().placeNewPlayer(new ServerPlayer(singleplayerServer, singleplayerServer.overworld(), playerId));
    }

    /** Stand-in: after the server made a new player for this one (respawn), the client makes its own. */
    public void respawnPlayer() {
        player = new LocalPlayer(this, level, connection, player.getUUID());
    }

    public void tick() {
        Connection.runClientTasks();
        level.tickEntities();
        if (screen != null) screen.tick();
    }
}
