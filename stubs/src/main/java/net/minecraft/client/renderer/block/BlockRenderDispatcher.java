// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Prints the block it is asked to draw and where its corner lands. */
public class BlockRenderDispatcher {
    /**
     * Unlike the game, ignores light and overlay.
     */
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        double[] corner = poseStack.apply(0, 0, 0);
        Main.print(String.format("  drawn: block %s from %.2f %.2f %.2f", state, corner[0], corner[1], corner[2]));
    }
}
