/*
 * Registers the falling-package entity type as a miscellaneous entity in a deferred register,
 * which creates it during registry setup.
 */
package com.norteza.tetumarket.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    /**
     * Entity type register under the mod namespace.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "tetumarket");

    /**
     * The hitbox is just under one block wide and tall. Clients track the entity within 10 chunks,
     * and it is synced every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FallingPackageEntity>> FALLING_PACKAGE = ENTITIES.register("falling_package",
            () -> EntityType.Builder.<FallingPackageEntity>of(FallingPackageEntity::new, MobCategory.MISC)
                    .sized(0.98f, 0.98f)
                    .clientTrackingRange(10)
                    .updateInterval(20)
                    .build("falling_package"));

    /**
     * The private constructor keeps this registration holder from being instantiated.
     */
    private ModEntities() {}
}
