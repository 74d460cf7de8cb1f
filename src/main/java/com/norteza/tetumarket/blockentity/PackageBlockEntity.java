/*
 * Stores the goods of one delivered package as a fixed list of ShopManager.PACKAGE_SLOTS stacks,
 * shows them through the vanilla dispenser menu, and writes them to and reads them from the
 * block's saved NBT. The base container class reaches the stacks through getItems and setItems, so
 * this one list is the storage that both the menu and saving see.
 */
package com.norteza.tetumarket.blockentity;

import com.norteza.tetumarket.shop.ShopManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the goods of one delivered order, shown in a 3x3 grid.
 */
public class PackageBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(ShopManager.PACKAGE_SLOTS, ItemStack.EMPTY);

    public PackageBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PACKAGE_BE.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.tetumarket.package");
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        // DispenserMenu shows nine container slots in a 3x3 grid, so this menu relies on the
        // container having at least nine slots.
        return new DispenserMenu(containerId, inventory, this);
    }

    @Override
    public int getContainerSize() {
        return ShopManager.PACKAGE_SLOTS;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh list of empty stacks is built before loading so that slots absent from the tag
        // come back empty instead of keeping their old contents.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
    }
}
