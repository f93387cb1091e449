// Stand-in for Minecraft 1.20.1, not the real game: a level's saved data, made once and kept.
// save() writes what changed as a restart would find it; reload() drops what is in memory, so
// the next lookup loads the written copy back, as a restarted server does.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> written = new HashMap<>();

    /** computeIfAbsent */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            CompoundTag tag = written.get(key);
            return tag == null ? factory.get() : loader.apply(tag.m_6426_().m_128469_("data"));
        });
    }

    /** save */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                CompoundTag file = new CompoundTag();
                file.m_128365_("data", data.m_7176_(new CompoundTag()));
                written.put(name, file);
                data.setDirty(false);
            }
        });
    }

    public void reload() {
        cache.clear();
    }
}
