/*
 * Collects this mod's block entity types in a deferred register; the one "package" type creates
 * PackageBlockEntity instances and is bound only to the package block.
 */
package com.norteza.tetumarket.blockentity;

import com.norteza.tetumarket.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Регистрация {@link BlockEntityType} этого мода.
 * {@link ModBlocks#PACKAGE_BLOCK} читается лениво — только внутри поставщика регистрации.
 */
public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "tetumarket");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PackageBlockEntity>> PACKAGE_BE =
            BLOCK_ENTITIES.register("package", () ->
                    BlockEntityType.Builder.of(PackageBlockEntity::new, ModBlocks.PACKAGE_BLOCK.get()).build(null));

    private ModBlockEntities() {}
}
