// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;

/** The client's actions: each runs on the client, then is sent for the server to run, as the game's packets make it. */
public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        // The item's use runs directly on both sides, without the game's spectator and cooldown
        // checks.
        InteractionResult result = player.getItemInHand(hand).getItem().use(player.level(), player, hand).getResult();
        Connection.sendToServer(() -> {
            ServerPlayer serverPlayer = connection.serverPlayer();
            serverPlayer.getItemInHand(hand).getItem().use(serverPlayer.level(), serverPlayer, hand);
        });
        return result;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        // Only the block's item-less use runs; the game first offers the held item to the block,
        // then lets the item act on it.
        InteractionResult clientResult = player.level().getBlockState(result.getBlockPos()).useWithoutItem(player.level(), player, result);
        Connection.sendToServer(() -> {
            ServerPlayer serverPlayer = connection.serverPlayer();
            serverPlayer.level().getBlockState(result.getBlockPos()).useWithoutItem(serverPlayer.level(), serverPlayer, result);
        });
        return clientResult;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        if (containerId != player.containerMenu.containerId) return;
        player.containerMenu.clicked(slotId, mouseButton, clickType, player);
        Connection.sendToServer(() -> {
            ServerPlayer serverPlayer = connection.serverPlayer();
            if (serverPlayer.containerMenu.containerId == containerId) {
                serverPlayer.containerMenu.clicked(slotId, mouseButton, clickType, serverPlayer);
                serverPlayer.containerMenu.broadcastChanges();
            }
        });
    }
}
