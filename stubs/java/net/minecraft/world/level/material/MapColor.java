// Stand-in for Minecraft 1.20.1, not the real game: map colours.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283825_ = new MapColor();
    public static final MapColor f_283906_ = new MapColor();
}
