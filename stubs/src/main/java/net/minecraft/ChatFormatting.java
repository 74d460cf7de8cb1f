// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, RED, YELLOW
}
