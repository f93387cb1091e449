// Stand-in for Forge 47, not the real thing: the mods the host was started with.
package net.minecraftforge.fml;

import java.util.List;

public final class ModList {
    private static ModList instance = new ModList(List.of("minecraft", "forge"));
    private final List<String> ids;

    private ModList(List<String> ids) {
        this.ids = List.copyOf(ids);
    }

    public static ModList get() {
        return instance;
    }

    static void set(List<String> ids) {
        instance = new ModList(ids);
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    public List<String> ids() {
        return ids;
    }
}
