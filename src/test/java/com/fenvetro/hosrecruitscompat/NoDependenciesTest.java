/*
 * Runs a host with Bukkit but without Recruits, TACZ or Towny, with training set to 200 ticks, and
 * checks how the mod carries on without them. Setup logs the disabled status and each missing mod,
 * the Towny bridge reports its Bukkit fallback, and the office still conscripts and trains but
 * cannot make a soldier. A Recruits entity spawned by hand gets no TACZ gun goal.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvetro.hosrecruitscompat.goals.TaczGunAttackGoal;
import com.fenvetro.hosrecruitscompat.registry.HosModBlocks;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A host with Bukkit but without Recruits, TACZ or Towny. */
class NoDependenciesTest {
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        // Training is set to 200 ticks, and the office test later runs 400.
        server = TestHost.start(Map.of("civilian_mobilization.trainingTimeTicks", 200), "bukkit");
        level = server.m_129783_();
        player = server.addPlayer("Officer", 0, 64, 0);
        player.setPermissionLevel(2);
    }

    @Test
    void setupReportsDisabledAndListsBothMissingMods() {
        assertTrue(TestHost.logged("Durum: DEVRE DISI"), TestHost.LOG.toString());
        assertTrue(TestHost.logged("TACZ (tacz) bulunamadi"));
        assertTrue(TestHost.logged("Recruits (recruits) bulunamadi"));
        // The active status line must not be logged alongside the disabled one.
        assertFalse(TestHost.logged("Durum: AKTIF"));
    }

    @Test
    void debugTownyShowsBukkitWithoutTownyFallback() {
        server.runCommand(player, "homefront debugtowny");
        // townHere is "-" because no town can be looked up without Towny.
        assertEquals("Towny bridge: fallback: Bukkit found, Towny unavailable | townHere=-", TestHost.lastTold(player));
    }

    @Test
    void officeStillTrainsButConversionLeavesTheVillagerWithoutRecruits() {
        BlockPos office = new BlockPos(1000, 64, 0);
        TestHost.place(level, office, HosModBlocks.RECRUITMENT_OFFICE.get());
        Villager villager = TestHost.villager(level, 1002, 64, 0);
        TestHost.profile(villager, 50, 50, 50, 50, 50, 50, "PATRIOTIC");
        // Sneak-using asks for conscription; with no town around, the player is first told the
        // office is outside a town, then that training started.
        player.m_20260_(true);
        level.useBlock(player, office);
        assertTrue(TestHost.told(player).contains("This recruitment office is not inside a town.\nA villager has been conscripted and started training."),
                TestHost.told(player));
        // After 400 ticks conversion should have been tried: the villager is still alive and the
        // missing Recruits entity type is logged.
        server.runTicks(400);
        assertTrue(villager.m_6084_());
        assertTrue(TestHost.logged("Recruits entity type missing for role recruit"));

        // A RecruitEntity made by hand with its own EntityType: with TACZ absent none of its goals
        // is a TaczGunAttackGoal, and m_7770_ stays null.
        RecruitEntity soldier = new EntityType<>(RecruitEntity::new, 0.6F, 1.95F).m_20615_(level);
        level.m_7967_(soldier);
        assertTrue(soldier.f_21345_.goals().stream().noneMatch(TaczGunAttackGoal.class::isInstance));
        assertNull(soldier.m_7770_());
    }
}
