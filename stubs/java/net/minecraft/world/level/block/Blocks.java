// Stand-in for Minecraft 1.20.1, not the real game: the vanilla blocks a small world needs.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_()));
    public static final Block BARREL = register("barrel", new BarrelBlock(BlockBehaviour.Properties.m_284310_()));
    /**
     * The white bed is a plain Block in this stub, unlike Minecraft, where it is a BedBlock.
     */
    public static final Block WHITE_BED = register("white_bed", new Block(BlockBehaviour.Properties.m_284310_()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
