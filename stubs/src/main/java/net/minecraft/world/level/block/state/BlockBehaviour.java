// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    /**
     * Properties are ignored; every block behaves alike.
     */
    protected BlockBehaviour(Properties properties) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public static class Properties {
        public static Properties of() {
            return new Properties();
        }
    }
}
