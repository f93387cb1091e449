// Stand-in for Bukkit, not the real thing: a loaded plugin.
package org.bukkit.plugin;

public class Plugin {
    private final String name;

    public Plugin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
