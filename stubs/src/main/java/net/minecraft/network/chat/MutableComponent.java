// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/** Literal or translated text with an optional colour. */
public class MutableComponent implements Component, FormattedCharSequence {
    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    private final Object[] args;
    @Nullable
    private ChatFormatting color;

    MutableComponent(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Keeps only the last format, even BOLD; the game merges formats into the style.
        this.color = format;
        return this;
    }

    /** Stand-in: the colour set with withStyle, or null. */
    @Nullable
    public ChatFormatting getColor() {
        return color;
    }

    @Override
    public String getString() {
        if (literal != null) return literal;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        String pattern = Language.getInstance().getOrDefault(key);
        try {
            return String.format(pattern, plain);
        } catch (java.util.IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        return this;
    }
}
