/*
 * Spawns falling package entities in the overworld, runs the server for 200 ticks and checks what
 * each one left. A crate that lands becomes a package block whose slots hold its stacks. Stacks
 * past the first nine drop as item entities at the package position, and each landing plays one
 * package_impact sound. A crate that cannot be placed drops its stacks and plays no sound, and an
 * empty crate is removed without landing.
 */
package com.norteza.tetumarket.entity;

import com.norteza.tetumarket.TestGame;
import com.norteza.tetumarket.block.ModBlocks;
import com.norteza.tetumarket.blockentity.PackageBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FallingPackageEntityTest {
    @BeforeEach
    void start() {
        TestGame.start();
    }

    @Test
    void landsAsAPackageAboveGroundKeepingNineStacks() {
        ServerLevel level = TestGame.server().overworld();
        // Eleven torch stacks of sizes 1 to 11, two more than the package keeps.
        List<ItemStack> eleven = IntStream.rangeClosed(1, 11).mapToObj(n -> stack("torch", n)).toList();
        // The crates start at x 0, 5 and 10 so they land in separate columns; the second starts
        // inside the stone block at y 63.
        level.addFreshEntity(FallingPackageEntity.create(level, 0.5, 70, 0.5, List.of(stack("diamond", 3))));
        level.addFreshEntity(FallingPackageEntity.create(level, 5.5, 63.5, 0.5, List.of(stack("elytra", 1))));
        level.addFreshEntity(FallingPackageEntity.create(level, 10.5, 70, 0.5, eleven));
        List<String> out = TestGame.run("tick 200");

        // The crate dropped from y 70 comes to rest as a package at y 64.
        assertEquals(List.of("3 minecraft:diamond"), contents(level, new BlockPos(0, 64, 0)));
        // landed inside stone: the package goes on top and the stone stays
        assertEquals(List.of("1 minecraft:elytra"), contents(level, new BlockPos(5, 64, 0)));
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(5, 63, 0)).getBlock());
        assertEquals(eleven.subList(0, 9).stream().map(TestGame::describe).toList(), contents(level, new BlockPos(10, 64, 0)));
        // The stacks of sizes 10 and 11 did not fit, so they lie at the package position.
        assertEquals(List.of("10 minecraft:torch at 10 64 0", "11 minecraft:torch at 10 64 0"), dropped(level));
        assertTrue(level.getEntities().stream().noneMatch(e -> e instanceof FallingPackageEntity));
        // One impact sound for each of the three landings.
        assertEquals(3, out.stream().filter(line -> line.startsWith("sound tetumarket:package_impact at ")).count(), out.toString());
    }

    @Test
    void dropsItsLootWhereNoPackageCanBePlaced() {
        ServerLevel level = TestGame.server().overworld();
        // on a block at the top of the build height, where setBlock refuses the package
        level.setBlock(new BlockPos(25, 319, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The crate falls from y 330 onto that stone, so its package would need y 320.
        level.addFreshEntity(FallingPackageEntity.create(level, 25.5, 330, 0.5, List.of(stack("elytra", 1))));
        List<String> out = TestGame.run("tick 200");

        // The elytra drops where the package would have gone.
        assertEquals(List.of("1 minecraft:elytra at 25 320 0"), dropped(level));
        assertTrue(level.getEntities().stream().noneMatch(e -> e instanceof FallingPackageEntity));
        assertFalse(out.stream().anyMatch(line -> line.contains("package_impact")), out.toString());
    }

    @Test
    void emptyCrateIsDiscardedWithoutAPackage() {
        ServerLevel level = TestGame.server().overworld();
        // The crate is gone within one tick, and no package appears where a full crate from this
        // height lands.
        level.addFreshEntity(FallingPackageEntity.create(level, 0.5, 70, 0.5, new ArrayList<>()));
        TestGame.run("tick 1");
        assertTrue(level.getEntities().stream().noneMatch(e -> e instanceof FallingPackageEntity));
        List<String> out = TestGame.run("tick 200");
        assertTrue(level.getBlockState(new BlockPos(0, 64, 0)).isAir());
        assertFalse(out.stream().anyMatch(line -> line.contains("package_impact")), out.toString());
    }

    /**
     * Builds a stack of a minecraft-namespace item from its path.
     */
    private static ItemStack stack(String item, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(item)), count);
    }

    /**
     * Describes each item entity in the level as its stack followed by its block position.
     */
    private static List<String> dropped(ServerLevel level) {
        return level.getEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> TestGame.describe(((ItemEntity) e).getItem()) + " at " + e.blockPosition()).toList();
    }

    /**
     * Asserts that a package block stands at pos, then describes each non-empty slot in slot
     * order.
     */
    private static List<String> contents(ServerLevel level, BlockPos pos) {
        assertEquals(ModBlocks.PACKAGE_BLOCK.get(), level.getBlockState(pos).getBlock(), pos.toString());
        PackageBlockEntity be = (PackageBlockEntity) level.getBlockEntity(pos);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < be.getContainerSize(); i++) {
            if (!be.getItem(i).isEmpty()) items.add(TestGame.describe(be.getItem(i)));
        }
        return items;
    }
}
