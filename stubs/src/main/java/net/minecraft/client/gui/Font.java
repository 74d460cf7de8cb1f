// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** A fixed-width font: every character is 6 px wide. */
public class Font {
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth / 6));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
