/*
 * Client-only entry point that registers NeoForge's generic ConfigurationScreen as this mod's
 * config screen, so the mod list can open an editor built from its config specs.
 */
package com.norteza.tetumarket;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "tetumarket", dist = Dist.CLIENT)
public class TetuMarketClient {
    public TetuMarketClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
