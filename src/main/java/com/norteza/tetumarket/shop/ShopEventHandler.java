/*
 * After every server tick, fetches the persisted shop, creating and first-filling it if needed,
 * then advances its refresh timer.
 */
package com.norteza.tetumarket.shop;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "tetumarket")
public class ShopEventHandler {

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        ShopManager manager = ShopManager.get(event.getServer());
        manager.tick(event.getServer());
    }
}
