/*
 * Simulates a falling delivery crate that carries a list of item stacks. create copies the loot
 * into a new entity at rest. tick applies gravity, moves the crate, then applies drag. On the
 * server, landPackage turns a grounded crate into a package block filled with the loot, or drops
 * the stacks when no block can be placed. The save methods keep the loot and the age across
 * reloads. The client copy gets no loot and is removed when it touches ground or after 600 ticks.
 */
package com.norteza.tetumarket.entity;

import com.norteza.tetumarket.block.ModBlocks;
import com.norteza.tetumarket.blockentity.PackageBlockEntity;
import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.network.ModPayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FallingPackageEntity extends Entity {
    /**
     * Stacks to place into the package block. If the list is empty, the server discards the entity
     * on its next tick.
     */
    private List<ItemStack> loot = new ArrayList<>();
    /**
     * Ticks since spawn, carried across reloads. Once past 600 without landing, the entity is
     * removed.
     */
    public int time;

    public FallingPackageEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        // Marks the entity as an obstruction, so blocks cannot be placed into its space.
        this.blocksBuilding = true;
    }

    public static FallingPackageEntity create(Level level, double x, double y, double z, List<ItemStack> loot) {
        FallingPackageEntity entity = new FallingPackageEntity(ModEntities.FALLING_PACKAGE.get(), level);
        entity.setPos(x, y, z);
        entity.setDeltaMovement(Vec3.ZERO);
        // The old-position fields match the spawn point, so the first tick does not interpolate
        // from elsewhere.
        entity.xo = x;
        entity.yo = y;
        entity.zo = z;
        // Copies the list so later changes to the caller's list do not alter the cargo. The stacks
        // themselves are still the same objects.
        entity.loot = new ArrayList<>(loot);
        return entity;
    }

    @Override
    protected double getDefaultGravity() {
        // Speed added downward each tick by applyGravity.
        return 0.04;
    }

    @Override
    public void tick() {
        // Only the server discards an empty crate, since the client copy receives no loot.
        if (this.loot.isEmpty() && !this.level().isClientSide) {
            this.discard();
            return;
        }

        this.time++;

        this.applyGravity();
        this.move(MoverType.SELF, this.getDeltaMovement());
        // Lets the crate pass through portals while it falls.
        this.handlePortal();

        if (this.level().isClientSide) {
            // The client removes its copy as soon as it touches ground. The server decides on its
            // own whether a block is placed.
            if (this.onGround() || this.time > 600) {
                this.discard();
            }
        } else {
            BlockPos pos = this.blockPosition();
            // Checked after the move, so onGround reflects this tick's collision.
            if (this.onGround()) {
                landPackage(pos);
            } else if (this.time > 600) {
                this.discard();
            }
        }

        // Drag of 2% per tick on every axis. For example, a falling speed of 1.0 becomes 0.98
        // before the next gravity step.
        this.setDeltaMovement(this.getDeltaMovement().scale(0.98));
    }

    private void landPackage(BlockPos pos) {
        // Landing logic only runs on the server. The pattern match also gives the typed level
        // needed for block access.
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        // Try landing at current position, then one above
        BlockState existing = serverLevel.getBlockState(pos);
        // If the landing spot is solid, the block above is tried once.
        if (!existing.canBeReplaced()) {
            pos = pos.above();
        }

        // canSurvive applies the package block's own placement rules at the chosen position.
        BlockState packageState = ModBlocks.PACKAGE_BLOCK.get().defaultBlockState();
        // If that spot cannot be replaced or the package cannot stand there, the crate drops its
        // items and is removed.
        if (!serverLevel.getBlockState(pos).canBeReplaced() || !packageState.canSurvive(serverLevel, pos)) {
            this.loot.forEach(this::spawnAtLocation);
            this.discard();
            return;
        }

        if (serverLevel.setBlock(pos, packageState, Block.UPDATE_ALL)) {
            if (serverLevel.getBlockEntity(pos) instanceof PackageBlockEntity be) {
                // Loot fills the slots in order, and stacks beyond the container size drop at the
                // entity. For example, 30 stacks into a 27-slot container drop the last 3.
                for (int i = 0; i < this.loot.size(); i++) {
                    // Stores copies, so the entity's list and the block's contents do not share
                    // stacks.
                    if (i < be.getContainerSize()) be.setItem(i, this.loot.get(i).copy());
                    else this.spawnAtLocation(this.loot.get(i));
                }
                // Flags the block entity for saving after its inventory changed.
                be.setChanged();
            }
            playImpactSound(serverLevel, pos);
            this.discard();
        } else {
            // If placement fails, the crate drops its items and is removed.
            this.loot.forEach(this::spawnAtLocation);
            this.discard();
        }
    }

    private void playImpactSound(ServerLevel level, BlockPos pos) {
        // The sound id comes from config and is resolved to a sound event by the payload helper.
        SoundEvent sound = ModPayloads.resolveSound(TetuMarketConfig.DELIVERY_IMPACT_SOUND.get());
        // A null player sends the sound to every nearby player.
        level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    protected Entity.MovementEmission getMovementEmission() {
        // No step sounds or movement game events are emitted while the crate falls.
        return Entity.MovementEmission.NONE;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        // The Loot key is omitted when the list is empty, so a later read leaves the list as
        // constructed.
        if (!this.loot.isEmpty()) {
            ListTag listTag = new ListTag();
            for (ItemStack stack : this.loot) {
                listTag.add(stack.save(this.level().registryAccess()));
            }
            compound.put("Loot", listTag);
        }
        // Time is saved so that the 600-tick limit continues after a reload.
        compound.putInt("Time", this.time);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Entries that do not parse are skipped.
        if (compound.contains("Loot", Tag.TAG_LIST)) {
            ListTag listTag = compound.getList("Loot", Tag.TAG_COMPOUND);
            this.loot = new ArrayList<>();
            for (int i = 0; i < listTag.size(); i++) {
                ItemStack.parse(this.level().registryAccess(), listTag.get(i))
                        .ifPresent(this.loot::add);
            }
        }
        // A missing Time entry reads as 0.
        this.time = compound.getInt("Time");
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        // Standard spawn packet. It carries the entity's position and motion but not the loot.
        return new ClientboundAddEntityPacket(this, entity);
    }

    @Override
    public boolean isAttackable() {
        // The crate cannot be attacked.
        return false;
    }
}
