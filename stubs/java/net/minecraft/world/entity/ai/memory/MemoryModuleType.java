// Stand-in for Minecraft 1.20.1, not the real game: what a villager's brain remembers.
package net.minecraft.world.entity.ai.memory;

public final class MemoryModuleType<U> {
    /** WALK_TARGET */
    public static final MemoryModuleType<Object> f_26360_ = new MemoryModuleType<>();
    /** LOOK_TARGET */
    public static final MemoryModuleType<Object> f_26370_ = new MemoryModuleType<>();
}
