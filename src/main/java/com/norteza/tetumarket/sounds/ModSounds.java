/*
 * Registers the mod's one custom sound event through a deferred register; the register must be
 * attached to the mod event bus before the held sound can resolve.
 */
package com.norteza.tetumarket.sounds;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for custom sound events.
 */
public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(Registries.SOUND_EVENT, "tetumarket");

    /**
     * A variable-range event, so how far it can be heard grows with the volume it is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PACKAGE_IMPACT =
        SOUND_EVENTS.register("package_impact", () -> SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("tetumarket", "package_impact")));

    private ModSounds() {}
}
