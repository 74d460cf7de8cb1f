/*
 * Registers three items: a phone, a fire-resistant dev phone, and the block item that places the
 * package block. Both phones stack to one.
 */
package com.norteza.tetumarket.item;

import com.norteza.tetumarket.block.ModBlocks;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Item register under the mod namespace. Its entries exist once registration has run.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("tetumarket");

    public static final DeferredItem<TetuPhoneItem> TETU_PHONE = ITEMS.register("tetu_phone",
            () -> new TetuPhoneItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<TetuPhoneDevItem> TETU_PHONE_DEV = ITEMS.register("tetu_phone_dev",
            () -> new TetuPhoneDevItem(new Item.Properties().stacksTo(1).fireResistant()));

    /**
     * Builds a plain block item with default properties from the block's registration.
     */
    public static final DeferredItem<BlockItem> PACKAGE_BLOCK_ITEM = ITEMS.registerSimpleBlockItem("package", ModBlocks.PACKAGE_BLOCK);

    /**
     * The private constructor keeps this registration holder from being instantiated.
     */
    private ModItems() {}
}
