/*
 * With Towny loaded but enableTownyIntegration set to false, checks that the bridge logs and
 * reports itself disabled. It also checks that a recruitment office inside a Towny claim
 * conscripts as usual, without binding a village or mentioning a town. start claims chunk 0, 0 for
 * Ankara, which covers the player at (8, 64, 8) and the office at (4, 64, 4), and gives the player
 * permission level 2 for the homefront commands.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvetro.hosrecruitscompat.occupation.VillageOccupationData;
import com.fenvetro.hosrecruitscompat.registry.HosModBlocks;
import com.palmergames.bukkit.towny.TownyAPI;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Towny runs, but the config turns the integration off. */
class TownyDisabledTest {
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        server = TestHost.start(Map.of("civilian_mobilization.enableTownyIntegration", false), "recruits", "tacz", "towny");
        level = server.m_129783_();
        player = server.addPlayer("Officer", 8, 64, 8);
        player.setPermissionLevel(2);
        TownyAPI.getInstance().claim("Ankara", Bukkit.getWorld("world"), 0, 0);
    }

    @Test
    void bridgeReportsDisabledEvenInsideAClaim() {
        // The disable message is logged during start, so it is read from the captured log. The
        // full log goes into the failure message.
        assertTrue(TestHost.logged("Towny integration disabled by config"), TestHost.LOG.toString());
        // Even inside the claim, the bridge gives the fallback answer and no town name.
        server.runCommand(player, "homefront debugtowny");
        assertEquals("Towny bridge: fallback: Bukkit/Towny unavailable | townHere=-", TestHost.lastTold(player));
    }

    @Test
    void officeInsideAClaimBindsNoVillage() {
        BlockPos office = new BlockPos(4, 64, 4);
        TestHost.place(level, office, HosModBlocks.RECRUITMENT_OFFICE.get());
        Villager villager = TestHost.villager(level, 6, 64, 4);
        player.m_20260_(true);
        level.useBlock(player, office);
        // reduce keeps only the last line of everything the player was told.
        assertEquals("A villager has been conscripted and started training.", TestHost.told(player).lines().reduce((a, b) -> b).orElse(""));
        assertFalse(TestHost.told(player).contains("town"), TestHost.told(player));
        assertEquals("TRAINEE", TestHost.state(villager).m_128461_("CivilianState"));
        // No village record is created, and the villages command reports none.
        assertTrue(VillageOccupationData.get(level).all().isEmpty());
        server.runCommand(player, "homefront villages");
        assertEquals("No Homefront villages recorded for Unknown.", TestHost.lastTold(player));
    }
}
