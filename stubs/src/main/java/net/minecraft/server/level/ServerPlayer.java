// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) {
        super(level);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        setUUID(uuid);
        // A fixed position here; the game places a new player at the level's spawn point.
        setPos(0.5, 64.0, 0.5);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermissions(int level) {
        return server.getPlayerList().getPermissionLevel(getUUID()) >= level;
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        // Posts no container-open event here, though NeoForge's server player fires one when it
        // opens a menu.
        connection.sendToClient(client -> client.handleOpenScreen(menu.containerId, menu.getType(), provider.getDisplayName()));
        initMenu(menu);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer((m, slot, stack) -> connection.sendToClient(client -> client.handleContainerSetSlot(m.containerId, slot, stack)));
    }

    @Override
    public void closeContainer() {
        connection.sendToClient(client -> client.handleContainerClose());
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        connection.sendToClient(client -> client.handleSystemChat(message, actionBar));
    }
}
