// Stand-in for Minecraft 1.20.1, not the real game: a value in a tag tree.
package net.minecraft.nbt;

public interface Tag {
    /** copy: a deep copy. */
    Tag m_6426_();
}
