// Stand-in for Bukkit, not the real thing: the Bukkit side of a hybrid server. Until the host
// starts it there is no Bukkit server, and no plugin manager. Its one world is the overworld,
// which Bukkit calls "world".
package org.bukkit;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static PluginManager pluginManager;
    private static World overworld;

    private Bukkit() {
    }

    /** The host starts the Bukkit side beside its overworld, with or without the Towny plugin. */
    public static void start(ServerLevel level, boolean withTowny) {
        overworld = new World("world");
        pluginManager = new PluginManager(withTowny ? List.of(new Plugin("Towny")) : List.of());
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static World getWorld(String name) {
        return overworld != null && overworld.getName().equals(name) ? overworld : null;
    }
}
