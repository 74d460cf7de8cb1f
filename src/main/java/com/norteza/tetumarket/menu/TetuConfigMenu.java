/*
 * Backs the operator config screen with one single-item slot, followed by the player's 27 main
 * inventory slots and 9 hotbar slots. Whenever the slot's contents change to a non-empty stack,
 * the server sends the item's registry id to the client. Shift-clicking moves stacks between that
 * slot and the inventory. Whatever is left in the slot when the menu closes goes back to the
 * player.
 */
package com.norteza.tetumarket.menu;

import com.norteza.tetumarket.network.ItemSlotDetectPayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Operator config menu: slot 0 is the "ID slot" whose item fills a modal's item id, followed by
 * the player's inventory.
 */
public class TetuConfigMenu extends AbstractContainerMenu {
    private final SimpleContainer idSlot = new SimpleContainer(1);

    public static TetuConfigMenu create(int containerId, Inventory inventory) {
        // Takes the player from the inventory, so a caller passes only the container id and the
        // inventory.
        return new TetuConfigMenu(containerId, inventory, inventory.player);
    }

    public TetuConfigMenu(int containerId, Inventory inventory, Player player) {
        super(ModMenuTypes.TETU_CONFIG_MENU.get(), containerId);

        // The server tells the open config screen which item was put into the ID slot.
        idSlot.addListener(container -> {
            ItemStack stack = container.getItem(0);
            // On the client the player is not a ServerPlayer, so only the server sends the id.
            // Taking the item out leaves the slot empty, and nothing is sent then.
            if (player instanceof ServerPlayer serverPlayer && !stack.isEmpty()) {
                serverPlayer.connection.send(new ItemSlotDetectPayload(
                        BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            }
        });
        // This is menu index 0. The inventory follows as indices 1 to 27 for the main inventory
        // and 28 to 36 for the hotbar. The stack limit of one lets only a single item sit here.
        addSlot(new Slot(idSlot, 0, 72, 312) {
            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The inventory index col + row * 9 + 9 skips the nine hotbar slots; for example,
                // row 1, col 2 is inventory slot 20, drawn at (151, 279).
                addSlot(new Slot(inventory, col + row * 9 + 9, 115 + col * 18, 261 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 115 + col * 18, 319));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == 0) {
            // From the ID slot, the item moves into indices 1 to the end, filling from the last
            // index backwards, so the hotbar is tried first.
            if (!moveItemStackTo(stack, 1, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /**
     * The ID slot's item goes back to the player when the screen closes.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        // clearContainer drops the item at the player when they are dead or disconnected, and
        // otherwise places it in their inventory.
        clearContainer(player, idSlot);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
