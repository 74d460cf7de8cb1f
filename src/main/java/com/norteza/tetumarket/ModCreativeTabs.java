/*
 * Declares a single creative tab under the "tetumarket" namespace. The tab is titled by a
 * translation key, sorted after the vanilla combat tab, uses the phone as its icon and lists three
 * mod items. The builder lambda only runs when the registry event creates the entry, so item
 * holders are not read during class loading.
 */
package com.norteza.tetumarket;

import com.norteza.tetumarket.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = 
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "tetumarket");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TETU_MARKET_TAB = 
        CREATIVE_MODE_TABS.register("tetu_market_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.tetumarket"))
            .withTabsBefore(CreativeModeTabs.COMBAT)
            .icon(() -> ModItems.TETU_PHONE.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                output.accept(ModItems.TETU_PHONE.get());
                output.accept(ModItems.TETU_PHONE_DEV.get());
                output.accept(ModItems.PACKAGE_BLOCK_ITEM.get());
            })
            .build());

    private ModCreativeTabs() {}
}
