// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Vanilla items that the mod and its default config name, with vanilla's stack sizes. */
public class Items {
    public static final Item AIR = register("air", 64);
    public static final Item BRICK = register("brick", 64);
    public static final Item BARRIER = register("barrier", 64);

    private static final Set<String> SINGLE = Set.of("water_bucket", "iron_pickaxe", "iron_sword", "bow",
            "netherite_sword", "elytra");

    static {
        // Only these items and the three above are registered, so any other vanilla id is missing
        // from this stub's item registry and parse gives empty for it.
        for (String name : new String[] {"cobblestone", "oak_planks", "torch", "coal", "charcoal", "stick", "iron_ingot",
                "gold_ingot", "redstone", "lapis_lazuli", "water_bucket", "iron_pickaxe", "spruce_planks", "birch_planks",
                "jungle_planks", "acacia_planks", "dark_oak_planks", "mangrove_planks", "cherry_planks", "bamboo_planks",
                "crimson_planks", "warped_planks", "bread", "stone_bricks", "cracked_stone_bricks", "mossy_stone_bricks",
                "book", "diamond", "emerald", "iron_sword", "bow", "wheat_seeds", "beetroot_seeds", "pumpkin_seeds",
                "melon_seeds", "potato", "carrot", "nether_wart", "ender_pearl", "netherite_ingot", "netherite_sword",
                "elytra", "enchanted_golden_apple", "nether_star"}) {
            register(name, SINGLE.contains(name) ? 1 : name.equals("ender_pearl") ? 16 : 64);
        }
    }

    private static Item register(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name),
                new Item(new Item.Properties().stacksTo(maxStackSize)));
    }
}
