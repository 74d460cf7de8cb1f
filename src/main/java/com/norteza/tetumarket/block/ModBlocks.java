/*
 * Declares the mod's blocks on a deferred register under the tetumarket namespace. The register is
 * attached to the mod bus at startup, and entries such as PACKAGE_BLOCK resolve only after
 * registration has run.
 */
package com.norteza.tetumarket.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("tetumarket");

    /**
     * The delivery package a landed crate turns into.
     */
    public static final DeferredBlock<PackageBlock> PACKAGE_BLOCK = BLOCKS.register("package",
            () -> new PackageBlock(BlockBehaviour.Properties.of()));

    private ModBlocks() {}
}
