// Stand-in for Forge 47, not the real thing: the kinds of mod config.
package net.minecraftforge.fml.config;

public final class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }

    private ModConfig() {
    }
}
