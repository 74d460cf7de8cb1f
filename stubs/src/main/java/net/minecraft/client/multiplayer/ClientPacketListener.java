// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.main.Main;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

/** The client's end of the integrated connection: sends to the server player, handles what the server sends. */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ClientLevel level;

    public ClientPacketListener(Minecraft minecraft, ClientLevel level) {
        this.minecraft = minecraft;
        this.level = level;
    }

    public void send(Packet<?> packet) {
        // Only custom payloads can be sent; any other packet throws, whereas the game's listener
        // sends every packet over its connection.
        if (!(packet instanceof ServerboundCustomPayloadPacket custom)) throw new UnsupportedOperationException("Not sent by the stand-in: " + packet);
        send(custom.payload());
    }

    public void send(CustomPacketPayload payload) {
        Connection.sendToServer(() -> PayloadRegistrar.deliver(payload, false, serverPlayer()));
    }

    /** Stand-in: the server's player for this client. */
    @Nullable
    public ServerPlayer serverPlayer() {
        return minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.player.getUUID());
    }

    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        Entity entity = packet.getType().create(level);
        if (entity != null) {
            entity.recreateFromPacket(packet);
            level.addFreshEntity(entity);
        }
    }

    public void handleRemoveEntity(int entityId) {
        level.removeEntity(entityId);
    }

    public void handleOpenScreen(int containerId, MenuType<?> type, Component title) {
        MenuScreens.create(type, minecraft, containerId, title);
    }

    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        // Only id 0 and the open menu's id are handled, with state id 0; the game's listener also
        // takes -1 for the carried stack and -2 for an inventory slot.
        if (containerId == 0) {
            minecraft.player.inventoryMenu.setItem(slot, 0, stack);
        } else if (minecraft.player.containerMenu.containerId == containerId) {
            minecraft.player.containerMenu.setItem(slot, 0, stack);
        }
    }

    public void handleContainerClose() {
        minecraft.player.clientSideCloseContainer();
    }

    public void handleSystemChat(Component message, boolean overlay) {
        Main.print((overlay ? "action bar: " : "chat: ") + message.getString());
    }
}
