// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field; typing and backspace work at the end of the text while it has the focus. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setFilter(Predicate<String> validator) {
        this.filter = validator;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }

    public void setValue(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void insertText(String text) {
        // Minecraft inserts at the cursor, replaces any selection and drops characters not allowed
        // in chat; this stub always appends, unfiltered.
        String inserted = value + text;
        if (inserted.length() > maxLength) inserted = inserted.substring(0, maxLength);
        if (filter.test(inserted)) value = inserted;
    }

    public boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace (259) is handled here; Minecraft also moves the cursor, deletes forward,
        // selects, copies and pastes.
        if (!canConsumeInput() || keyCode != 259) return false;
        if (!value.isEmpty() && filter.test(value.substring(0, value.length() - 1))) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void playDownSound(SoundManager handler) {
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, 0x707070);
        } else {
            graphics.drawString(font, value + (isFocused() ? "_" : ""), getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
