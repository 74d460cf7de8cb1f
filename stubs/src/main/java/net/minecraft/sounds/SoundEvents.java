// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod and its default config name. */
public class SoundEvents {
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = new Holder.Reference<>(register("block.note_block.bass"));
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(register("ui.button.click"));

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
