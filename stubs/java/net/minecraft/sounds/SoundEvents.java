// Stand-in for Minecraft 1.20.1, not the real game: the sounds the mod plays.
package net.minecraft.sounds;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_12507_ = create("entity.villager.no");
    public static final SoundEvent f_12509_ = create("entity.villager.yes");
    public static final SoundEvent f_12575_ = create("entity.villager.work_armorer");
    public static final SoundEvent f_12019_ = create("entity.item.pickup");
    public static final SoundEvent f_11772_ = create("item.bottle.fill");
    /** a note block bell, held as the registry holds it */
    public static final Supplier<SoundEvent> f_12210_ = () -> create("block.note_block.bell");

    private SoundEvents() {
    }

    private static SoundEvent create(String path) {
        return new SoundEvent(new ResourceLocation("minecraft", path));
    }
}
