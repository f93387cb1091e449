// Stand-in for the Towny plugin, not the real thing: a 16x16 chunk a town claims.
package com.palmergames.bukkit.towny.object;

public class TownBlock {
    private final Town town;

    public TownBlock(Town town) {
        this.town = town;
    }

    public Town getTown() {
        return town;
    }
}
