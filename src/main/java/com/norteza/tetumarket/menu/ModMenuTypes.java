/*
 * Registers the mod's two menu types in a deferred register under the tetumarket namespace; both
 * are enabled under the vanilla feature flag set and resolve only once the register has run.
 */
package com.norteza.tetumarket.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * MenuType registrations for the mod's custom screens.
 */
public class ModMenuTypes
{

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "tetumarket");

    public static final DeferredHolder<MenuType<?>, MenuType<TetuPhoneMenu>> TETU_PHONE_MENU = MENUS.register(
        "tetu_phone_menu",
        () -> new MenuType<>(TetuPhoneMenu::new, FeatureFlags.VANILLA_SET)
    );

    /**
     * The config menu is built through a static create factory, while the phone menu uses its
     * constructor directly.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<TetuConfigMenu>> TETU_CONFIG_MENU = MENUS.register(
        "tetu_config_menu",
        () -> new MenuType<>(TetuConfigMenu::create, FeatureFlags.VANILLA_SET)
    );

    private ModMenuTypes()
    {
    }
}
