/*
 * Client-only listener on the mod event bus that connects registered content to client visuals. It
 * binds the falling package entity to its renderer and binds two menu types to their screens. Both
 * events fire after registration, so the holders can be resolved with get().
 */
package com.norteza.tetumarket.client;

import com.norteza.tetumarket.client.gui.TetuConfigScreen;
import com.norteza.tetumarket.client.gui.TetuPhoneScreen;
import com.norteza.tetumarket.entity.ModEntities;
import com.norteza.tetumarket.menu.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "tetumarket", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientHandler {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.FALLING_PACKAGE.get(), FallingPackageRenderer::new);
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Without this binding, the client would have no screen to show when the server opens this
        // menu type.
        event.register(ModMenuTypes.TETU_PHONE_MENU.get(), TetuPhoneScreen::new);
        event.register(ModMenuTypes.TETU_CONFIG_MENU.get(), TetuConfigScreen::new);
    }
}
