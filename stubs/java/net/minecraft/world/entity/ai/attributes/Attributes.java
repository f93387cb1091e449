// Stand-in for Minecraft 1.20.1, not the real game: the attributes the game and the mod use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new Attribute("max_health", 20.0);
    public static final Attribute f_22277_ = new Attribute("follow_range", 16.0);
    public static final Attribute f_22279_ = new Attribute("movement_speed", 0.25);

    private Attributes() {
    }
}
