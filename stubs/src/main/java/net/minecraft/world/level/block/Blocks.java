// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The stand-in world's blocks: air above y 64 and stone below it. */
public class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");

    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name),
                new Block(BlockBehaviour.Properties.of()));
    }
}
