// Stand-in for NeoForge 21.1 (not available here): only what Tetu Market and the stand-in call.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/** NeoForge's generic config screen, drawn plainly: each value of the mod's specs with its range, list entries one a line. */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    @Nullable
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, @Nullable Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    /**
     * Only draws text. NeoForge's screen lists the config sections with buttons and editable
     * entries, but nothing here can be changed or saved.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, 10, 6, 0xFFFFFF);
        int y = 20;
        for (IConfigSpec spec : mod.getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> value : ((ModConfigSpec) spec).getValues()) {
                int color = value.test(value.get()) ? 0xFFFFFF : 0xFF5555;
                if (value.get() instanceof List<?> list) {
                    graphics.drawString(font, value.getPath() + ": " + list.size() + " entries", 10, y, color);
                    for (Object entry : list) graphics.drawString(font, "  " + entry, 10, y += 10, 0xAAAAAA);
                } else {
                    String range = value instanceof ModConfigSpec.IntValue intValue ? " (" + intValue.range() + ")" : "";
                    graphics.drawString(font, value.getPath() + " = " + value.get() + range + ", default " + value.getDefault(), 10, y, color);
                }
                y += 12;
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
