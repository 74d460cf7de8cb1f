// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // Ignores the hand and gives the selected slot, while Minecraft gives the offhand item for
        // OFF_HAND.
        return inventory.getSelected();
    }

    public OptionalInt openMenu(@Nullable MenuProvider menu) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        this.containerMenu = this.inventoryMenu;
    }

    public abstract void displayClientMessage(Component message, boolean actionBar);

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.put("Inventory", inventory.save(new ListTag(), level().registryAccess()));
        compound.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        inventory.load(compound.getList("Inventory", 10), level().registryAccess());
        inventory.selected = compound.getInt("SelectedItemSlot");
    }
}
