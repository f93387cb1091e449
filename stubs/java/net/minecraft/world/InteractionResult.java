// Stand-in for Minecraft 1.20.1, not the real game: how a use ended.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL
}
