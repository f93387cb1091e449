// Stand-in for Minecraft 1.20.1, not the real game: a placed block's state (blocks here have one).
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is */
    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(block);
    }
}
