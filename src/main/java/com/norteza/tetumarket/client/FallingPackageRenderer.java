/*
 * Renders the falling package entity each frame by drawing the package block's default state with
 * the block renderer at the entity's position. It then lets the base entity renderer draw its own
 * additions, such as a name tag. It uses no entity model or texture of its own.
 */
package com.norteza.tetumarket.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norteza.tetumarket.block.ModBlocks;
import com.norteza.tetumarket.entity.FallingPackageEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Draws the falling crate as the package block, centred on the entity.
 */
public class FallingPackageRenderer extends EntityRenderer<FallingPackageEntity> {
    private final BlockRenderDispatcher dispatcher;

    public FallingPackageRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.dispatcher = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(FallingPackageEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        // The block model spans 0..1 from its corner; the entity's position is its bottom centre.
        poseStack.translate(-0.5, 0.0, -0.5);
        dispatcher.renderSingleBlock(ModBlocks.PACKAGE_BLOCK.get().defaultBlockState(), poseStack, bufferSource,
                packedLight, OverlayTexture.NO_OVERLAY);
        // Popping the pose before super.render keeps the half-block shift out of anything the base
        // renderer draws.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(FallingPackageEntity entity) {
        // Returns the block atlas because the drawing goes through block models. render above does
        // not read this value.
        return InventoryMenu.BLOCK_ATLAS;
    }
}
