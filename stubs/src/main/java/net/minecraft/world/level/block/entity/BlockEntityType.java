// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.types.Type;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A block entity's type; the stand-in's blocks make their block entities themselves (EntityBlock). */
public class BlockEntityType<T extends BlockEntity> {
    private BlockEntityType() {
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private Builder() {
        }

        /**
         * Drops the factory and valid blocks; the type creates nothing.
         */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>();
        }

        public BlockEntityType<T> build(@Nullable Type<?> dataType) {
            return new BlockEntityType<>();
        }
    }
}
