// Stand-in for Minecraft 1.20.1, not the real game: a named tag and the entries the game data puts in it.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<T> members) {
    public boolean contains(T entry) {
        return members.contains(entry);
    }
}
