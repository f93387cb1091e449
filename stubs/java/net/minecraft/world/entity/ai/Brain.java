// Stand-in for Minecraft 1.20.1, not the real game: a villager's memories.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    /** eraseMemory */
    public void m_21936_(MemoryModuleType<?> type) {
        memories.remove(type);
    }
}
