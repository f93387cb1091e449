// Stand-in for Minecraft 1.20.1, not the real game: the block tags the mod reads.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /** beds */
    public static final TagKey<Block> f_13038_ = new TagKey<>(new ResourceLocation("minecraft", "beds"), Set.of(Blocks.WHITE_BED));

    private BlockTags() {
    }
}
