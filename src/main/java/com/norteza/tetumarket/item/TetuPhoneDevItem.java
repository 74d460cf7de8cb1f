/*
 * An item that opens a configuration menu when a server player with permission level 2 or higher
 * uses it. Right after opening the menu, it sends the current config data to that player. Players
 * without that permission get an action-bar message instead. On the client, use only returns a
 * success result.
 */
package com.norteza.tetumarket.item;

import com.norteza.tetumarket.menu.TetuConfigMenu;
import com.norteza.tetumarket.network.ModPayloads;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TetuPhoneDevItem extends Item {
    public TetuPhoneDevItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemInHand = player.getItemInHand(hand);

        // All work happens on the server, where the player is a ServerPlayer.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // Level 2 is the vanilla operator level for cheat commands.
            if (!serverPlayer.hasPermissions(2)) {
                // Passing true shows the text in the action bar instead of chat.
                player.displayClientMessage(Component.translatable("tetumarket.config.no_permission"), true);
                // A success result is returned even on refusal, so the use is not passed on to
                // other handling.
                return InteractionResultHolder.sidedSuccess(itemInHand, level.isClientSide());
            }

            serverPlayer.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.translatable("item.tetumarket.tetu_phone_dev");
                }

                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player p) {
                    return new TetuConfigMenu(containerId, inventory, p);
                }
            });

            // The config data is sent right after the open request, to this player only.
            ModPayloads.sendConfigData(serverPlayer);
        }

        // sidedSuccess yields SUCCESS on the client and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(itemInHand, level.isClientSide());
    }
}
