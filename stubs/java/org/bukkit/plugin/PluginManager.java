// Stand-in for Bukkit, not the real thing: the plugins the Bukkit side runs.
package org.bukkit.plugin;

import java.util.List;

public class PluginManager {
    private final List<Plugin> plugins;

    public PluginManager(List<Plugin> plugins) {
        this.plugins = List.copyOf(plugins);
    }

    /** The plugin of that name, or null when it is not loaded. */
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }
}
