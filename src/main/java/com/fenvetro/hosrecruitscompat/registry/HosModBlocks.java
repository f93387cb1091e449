/*
 * Registers two blocks under the hos_recruits_compat namespace, each paired with a plain BlockItem
 * that shares its id, through one block register and one item register. Nothing is built here: the
 * suppliers run when Forge fires registration, blocks before items, which is why each item
 * supplier can call get() on its block.
 */
package com.fenvetro.hosrecruitscompat.registry;

import com.fenvetro.hosrecruitscompat.block.RecruitmentOfficeBlock;
import com.fenvetro.hosrecruitscompat.block.StatisticsViewerBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class HosModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "hos_recruits_compat");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "hos_recruits_compat");

    /**
     * The Properties chain gives the block a map color, the value 2.5f, a sound type and one
     * further setting with no argument. The statistics viewer repeats the same chain with its own
     * color and sound.
     */
    public static final RegistryObject<Block> RECRUITMENT_OFFICE = BLOCKS.register("recruitment_office",
            () -> new RecruitmentOfficeBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    /**
     * The item uses the block's id, and resolving RECRUITMENT_OFFICE inside the supplier delays
     * the lookup until the block already exists.
     */
    public static final RegistryObject<Item> RECRUITMENT_OFFICE_ITEM = ITEMS.register("recruitment_office",
            () -> new BlockItem(RECRUITMENT_OFFICE.get(), new Item.Properties()));

    public static final RegistryObject<Block> STATISTICS_VIEWER = BLOCKS.register("statistics_viewer",
            () -> new StatisticsViewerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    public static final RegistryObject<Item> STATISTICS_VIEWER_ITEM = ITEMS.register("statistics_viewer",
            () -> new BlockItem(STATISTICS_VIEWER.get(), new Item.Properties()));

    private HosModBlocks() {
    }
}
