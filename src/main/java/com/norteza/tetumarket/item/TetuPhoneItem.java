/*
 * An item that, when used on the server, opens the shop menu for the player through an anonymous
 * menu provider titled with the item's name. It then sends that player the current shop state from
 * ShopManager. On the client, the use only reports success, and the screen follows from the
 * server's open-menu packet.
 */
package com.norteza.tetumarket.item;

import com.norteza.tetumarket.menu.TetuPhoneMenu;
import com.norteza.tetumarket.network.ModPayloads;
import com.norteza.tetumarket.shop.ShopManager;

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

/**
 * Opens the shop menu for any player.
 */
public class TetuPhoneItem extends Item {
    public TetuPhoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemInHand = player.getItemInHand(hand);

        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // openMenu sends the client the menu type and the containerId that this TetuPhoneMenu
            // is built with, so both sides hold matching menus.
            serverPlayer.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.translatable("item.tetumarket.tetu_phone");
                }

                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player p) {
                    return new TetuPhoneMenu(containerId, inventory);
                }
            });

            // Sent after the menu opens so the client menu is there to receive the shop state.
            ModPayloads.sendShopData(serverPlayer, ShopManager.get(serverPlayer.server));
        }

        // The stack is returned unchanged because using the phone consumes nothing; sidedSuccess
        // gives SUCCESS on the client and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(itemInHand, level.isClientSide());
    }
}
