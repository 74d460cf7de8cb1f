/*
 * Block form of a delivered package. Each placed block gets a PackageBlockEntity that holds its
 * goods, and right-clicking the block with an empty hand opens that entity's container screen from
 * the server side.
 */
package com.norteza.tetumarket.block;

import com.norteza.tetumarket.blockentity.PackageBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Delivered package; right-clicking it opens the goods it holds.
 */
public class PackageBlock extends Block implements EntityBlock {
    public PackageBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PackageBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu is opened only on the server, which syncs it to the client. The instanceof
        // check skips a position whose block entity is missing or of another type.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PackageBlockEntity be) {
            player.openMenu(be);
        }
        // sidedSuccess gives SUCCESS on the client, so the hand swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
