// Stand-in for Bukkit, not the real thing: a world as Bukkit names it.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
