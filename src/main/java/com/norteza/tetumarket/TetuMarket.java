/*
 * Hooks the mod into loading: the constructor attaches each deferred register the mod owns to the
 * mod event bus, so its entries are created when the registry events fire. It then registers the
 * common config spec with the mod's container.
 */
package com.norteza.tetumarket;

import com.norteza.tetumarket.block.ModBlocks;
import com.norteza.tetumarket.blockentity.ModBlockEntities;
import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.economy.ModAttachments;
import com.norteza.tetumarket.entity.ModEntities;
import com.norteza.tetumarket.item.ModItems;
import com.norteza.tetumarket.menu.ModMenuTypes;
import com.norteza.tetumarket.sounds.ModSounds;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Common entry point: attaches every deferred register to the mod bus and registers the config.
 */
@Mod("tetumarket")
public class TetuMarket {
    public TetuMarket(IEventBus modEventBus, ModContainer modContainer) {
        // Attaching has to happen here, before the registry events fire; a register attached after
        // them would not create its entries.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);

        modContainer.registerConfig(ModConfig.Type.COMMON, TetuMarketConfig.SPEC);
    }
}
