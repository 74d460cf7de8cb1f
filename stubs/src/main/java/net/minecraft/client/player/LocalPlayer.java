// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, UUID uuid) {
        super(level);
        this.minecraft = minecraft;
        this.connection = connection;
        setUUID(uuid);
        setPos(0.5, 64.0, 0.5);
    }

    /** Closes the menu on the server, then here. */
    @Override
    public void closeContainer() {
        int containerId = containerMenu.containerId;
        Connection.sendToServer(() -> {
            ServerPlayer serverPlayer = connection.serverPlayer();
            if (serverPlayer != null && serverPlayer.containerMenu.containerId == containerId) serverPlayer.doCloseContainer();
        });
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Prints the message with a chat or action-bar prefix instead of adding it to the game's
        // chat or overlay.
        connection.handleSystemChat(message, actionBar);
    }
}
