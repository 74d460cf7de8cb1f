// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Records every draw of a frame as a line of text, in screen coordinates (the pose applied). */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> draws = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    /** Stand-in: the draws so far, in order. */
    public List<String> draws() {
        return draws;
    }

    private String at(double x, double y) {
        double[] p = pose.apply(x, y, 0);
        return Math.round(p[0]) + "," + Math.round(p[1]);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        draws.add("fill " + at(minX, minY) + " to " + at(maxX, maxY) + String.format(" 0x%08X", color));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        draws.add("outline " + at(x, y) + " to " + at(x + width, y + height) + String.format(" 0x%08X", color));
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height,
                     int textureWidth, int textureHeight) {
        String path = "assets/" + atlasLocation.getNamespace() + "/" + atlasLocation.getPath();
        boolean exists = GuiGraphics.class.getClassLoader().getResource(path) != null;
        draws.add("texture " + (exists ? "" : "MISSING ") + atlasLocation + " " + at(x, y) + " to " + at(x + width, y + height));
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        // The dropShadow flag is ignored here, while Minecraft draws a darker copy offset by one
        // pixel when it is true.
        draws.add("text \"" + text + "\" " + at(x, y) + String.format(" 0x%06X", color & 0xFFFFFF));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            draws.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount() + " " + at(x, y));
        }
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        // Minecraft keeps a stack of clips, each cut to the one below it, and disableScissor goes
        // back to the previous clip; this stub only records each call.
        draws.add("clip " + minX + "," + minY + " to " + maxX + "," + maxY);
    }

    public void disableScissor() {
        draws.add("clip off");
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        draws.add("tooltip " + mouseX + "," + mouseY + ": \"" + stack.getHoverName().getString() + "\"");
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> tooltipLines, int mouseX, int mouseY) {
        StringBuilder line = new StringBuilder("tooltip " + mouseX + "," + mouseY + ":");
        for (FormattedCharSequence text : tooltipLines) {
            // Any line that is not a MutableComponent throws a ClassCastException here, while
            // Minecraft renders any FormattedCharSequence.
            MutableComponent component = (MutableComponent) text;
            line.append(" \"").append(component.getString()).append('"');
            if (component.getColor() != null) line.append(' ').append(component.getColor().name().toLowerCase());
        }
        draws.add(line.toString());
    }
}
