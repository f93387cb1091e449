/*
 * Starts the host with Recruits, TACZ and Towny and checks what loading leaves behind. Both mod
 * blocks are registered under hos_recruits_compat with their own classes, the office's block item
 * translates to Recruitment Office, and the log holds the active status line and the Towny
 * integration line.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvetro.hosrecruitscompat.block.RecruitmentOfficeBlock;
import com.fenvetro.hosrecruitscompat.block.StatisticsViewerBlock;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    @BeforeAll
    static void start() {
        TestHost.start(Map.of(), "recruits", "tacz", "towny");
    }

    @Test
    void loadingRegistersBlocksItemsAndReportsActive() {
        assertInstanceOf(RecruitmentOfficeBlock.class, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("hos_recruits_compat", "recruitment_office")));
        assertInstanceOf(StatisticsViewerBlock.class, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("hos_recruits_compat", "statistics_viewer")));
        BlockItem officeItem = (BlockItem) ForgeRegistries.ITEMS.getValue(new ResourceLocation("hos_recruits_compat", "recruitment_office"));
        // An empty description id yields an empty string, so the name check then fails instead of
        // translating nothing.
        assertEquals("Recruitment Office", officeItem.getBlock().getDescriptionId().isEmpty() ? "" : net.minecraft.network.chat.Component.m_237115_(officeItem.getDescriptionId()).getString());
        // The whole log is the failure message, so a missing status line shows what was logged
        // instead.
        assertTrue(TestHost.logged("Durum: AKTIF"), TestHost.LOG.toString());
        assertTrue(TestHost.logged("Towny integration active"));
    }
}
