// Stand-in for the Towny plugin, not the real thing: answers which town claims the 16x16 chunk of
// a location, from the claims made on it.
package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;

public final class TownyAPI {
    private static final TownyAPI INSTANCE = new TownyAPI();
    private final Map<String, Town> towns = new HashMap<>();
    private final Map<String, TownBlock> claims = new HashMap<>();

    public static TownyAPI getInstance() {
        return INSTANCE;
    }

    private static String chunk(World world, int chunkX, int chunkZ) {
        return world.getName() + ":" + chunkX + ":" + chunkZ;
    }

    /** The town claims the chunk, taking it from any town that held it. */
    public void claim(String townName, World world, int chunkX, int chunkZ) {
        Town town = towns.computeIfAbsent(townName.toLowerCase(java.util.Locale.ROOT), key -> new Town(townName));
        claims.put(chunk(world, chunkX, chunkZ), new TownBlock(town));
    }

    public void unclaim(World world, int chunkX, int chunkZ) {
        claims.remove(chunk(world, chunkX, chunkZ));
    }

    /** The claimed chunk at the location, or null in the wilderness. */
    public TownBlock getTownBlock(Location location) {
        return claims.get(chunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4));
    }
}
