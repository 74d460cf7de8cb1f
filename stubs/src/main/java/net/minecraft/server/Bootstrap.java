// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.server;

import net.minecraft.locale.Language;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Registers the vanilla content before any mod's. */
public class Bootstrap {
    private static boolean isBootstrapped;

    public static void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        Language.loadNamespace("minecraft");
        for (Object bootstrapped : new Object[] {SoundEvents.ITEM_PICKUP, Blocks.AIR, EntityType.PLAYER, Items.AIR, MenuType.GENERIC_3x3}) {
            if (bootstrapped == null) throw new IllegalStateException("Vanilla content not registered");
        }
    }
}
