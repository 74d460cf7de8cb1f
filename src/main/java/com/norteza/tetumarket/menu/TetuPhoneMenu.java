package com.norteza.tetumarket.menu;

import com.norteza.tetumarket.economy.PlayerEconomyData;
import com.norteza.tetumarket.network.ModPayloads;
import com.norteza.tetumarket.network.ShopDataPayload;
import com.norteza.tetumarket.shop.ShopManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Shop menu: the player's inventory under the offer grid; the shop state itself arrives as a
 * payload. Shift-clicking a stack sells it when its item is in the economy list.
 */
public class TetuPhoneMenu extends AbstractContainerMenu {
    /**
     * Null until the first ShopDataPayload is passed to updateShopState.
     */
    private ShopDataPayload shopState;

    public TetuPhoneMenu(int containerId, Inventory inventory) {
        super(ModMenuTypes.TETU_PHONE_MENU.get(), containerId);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Slots 0-26 map to inventory 9-35 and slots 27-35 to the hotbar 0-8, so menu slot
                // 28 is hotbar slot 1.
                addSlot(new Slot(inventory, col + row * 9 + 9, 48 + col * 18, 196 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 48 + col * 18, 254));
        }
    }

    public ShopDataPayload getShopState() {
        return shopState;
    }

    public void updateShopState(ShopDataPayload state) {
        this.shopState = state;
    }

    /**
     * Sells the whole stack on the server; the emptied slot then reaches the client with the
     * menu's slot sync.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (player instanceof ServerPlayer serverPlayer && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            // Only a value of zero or more sells. An item worth zero is still taken and adds
            // nothing.
            double value = ModPayloads.getEconomyValue(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            if (value >= 0) {
                // The whole stack is paid at once, e.g. 5 items at value 10 add 50.
                PlayerEconomyData.get(serverPlayer).addBalance(value * stack.getCount());
                slot.set(ItemStack.EMPTY);
                // Sent again so the client's shop state follows the sale.
                ModPayloads.sendShopData(serverPlayer, ShopManager.get(serverPlayer.server));
            }
        }
        // Always returns EMPTY so the caller does not repeat the move. On the client, player is
        // not a ServerPlayer, so nothing happens there.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
