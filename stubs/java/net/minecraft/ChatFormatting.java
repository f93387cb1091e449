// Stand-in for Minecraft 1.20.1, not the real game: chat colours.
package net.minecraft;

public enum ChatFormatting {
    WHITE, GRAY, YELLOW, GREEN, RED, AQUA, GOLD
}
