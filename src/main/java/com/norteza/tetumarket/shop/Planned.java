/*
 * Holds one validated order line and the item stack it produces.
 */
package com.norteza.tetumarket.shop;

import net.minecraft.world.item.ItemStack;

record Planned(ShopOffer offer, int quantity, ItemStack template) {}
