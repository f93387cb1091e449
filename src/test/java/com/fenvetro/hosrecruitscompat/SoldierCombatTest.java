/*
 * Checks recruits against the TACZ gun attack goal: unit names, which types get the goal, fire
 * rhythm read from ammo counts each tick, XP from gun hits and when the goal stops. start boots
 * one server and level, which all tests share, so each test works at its own x to keep its
 * entities apart. Helpers spawn recruits and tough zombies, and armed gives a soldier a loaded gun
 * aimed at a zombie. rounds then records round counts tick by tick, and gaps turns those counts
 * into the ticks between shots that the assertions compare.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvetro.hosrecruitscompat.goals.TaczGunAttackGoal;
import com.fenvetro.hosrecruitscompat.supply.QuartermasterSupplyPackages;
import com.tacz.guns.entity.GunOperator;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Soldiers joining, fighting with TACZ guns and gaining experience. Sites lie 300+ blocks apart. */
class SoldierCombatTest {
    /**
     * Set once in start and shared by every test. Nothing is reset between tests, so they rely on
     * distance rather than cleanup.
     */
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        server = TestHost.start(Map.of(), "recruits", "tacz");
        level = server.m_129783_();
    }

    /**
     * Looks up the entity type by path in the recruits namespace, creates it in the shared level
     * at (x, 64, 0.5) and adds it. The cast fails if that type's entity is not a Mob.
     */
    private static Mob spawn(String path, double x) {
        Mob mob = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("recruits", path)).m_20615_(level);
        mob.m_6034_(x, 64, 0.5);
        level.m_7967_(mob);
        return mob;
    }

    /** A zombie at x that outlives any magazine. */
    private static Mob zombie(double x) {
        // Both the max-health attribute and the current health are raised to 5000, so a target
        // under fire for 200 ticks stays alive and the goal is not ended by its death.
        Mob zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(5000);
        zombie.m_21153_(5000);
        zombie.m_6034_(x, 64, 0.5);
        level.m_7967_(zombie);
        return zombie;
    }

    /** A soldier at x holding the loaded gun, targeting a zombie at targetX. */
    private static Mob armed(String gunId, double x, double targetX) {
        Mob soldier = spawn("recruit", x);
        soldier.m_8061_(EquipmentSlot.MAINHAND, QuartermasterSupplyPackages.createLoadedGun(gunId));
        // The zombie spawns on the same row at y 64 and z 0.5, so the distance is simply targetX -
        // x.
        soldier.m_6710_(zombie(targetX));
        return soldier;
    }

    private static Goal gunGoal(Mob mob) {
        // Returns the first TaczGunAttackGoal among the mob's registered goals. orElseThrow fails
        // the test with NoSuchElementException when the mob has none.
        return mob.f_21345_.goals().stream().filter(TaczGunAttackGoal.class::isInstance).findFirst().orElseThrow();
    }

    /** Rounds in each soldier's gun (magazine plus chamber) after each of the next ticks. */
    private static int[][] rounds(int ticks, Mob... soldiers) {
        // trace[s][t] holds soldier s's rounds after tick t + 1. Counts are read after every
        // single tick, so each shot shows as its own one-round drop.
        int[][] trace = new int[soldiers.length][ticks];
        for (int t = 0; t < ticks; t++) {
            server.runTicks(1);
            for (int s = 0; s < soldiers.length; s++) {
                CompoundTag tag = soldiers[s].m_21205_().m_41784_();
                // Adds one for a chambered round: 29 in the magazine plus one in the barrel reads
                // 30, the value the reload check looks for.
                trace[s][t] = tag.m_128451_("GunCurrentAmmoCount") + (tag.m_128471_("HasBulletInBarrel") ? 1 : 0);
            }
        }
        return trace;
    }

    /** Ticks between one shot and the next. */
    private static List<Integer> gaps(int[] trace) {
        List<Integer> gaps = new ArrayList<>();
        // A shot is a tick whose count is exactly one below the previous tick, so reloads, which
        // raise the count, are skipped. last starts at -1, so the first shot only sets the marker.
        // For example, [30, 30, 29, 29, 29, 28] has shots at 2 and 5 and gives [3].
        for (int t = 1, last = -1; t < trace.length; t++) {
            if (trace[t] == trace[t - 1] - 1) {
                if (last >= 0) {
                    gaps.add(t - last);
                }
                last = t;
            }
        }
        return gaps;
    }

    @Test
    void joiningSoldiersGetUnitNamesAndOnlySoldiersTheGunGoal() {
        Map<String, String> names = Map.of("recruit", "Infantry Rifleman", "bowman", "Field Marksman", "crossbowman", "Sharpshooter",
                "villager_noble", "Quartermaster Noble");
        names.forEach((path, name) -> {
            Mob mob = spawn(path, 5000.5);
            assertEquals(name, mob.m_7770_().getString(), path);
            // villager_noble is the only path expected without the gun goal.
            assertEquals(!path.equals("villager_noble"), mob.f_21345_.goals().stream().anyMatch(TaczGunAttackGoal.class::isInstance), path);
            // endsWith matches both bowman and crossbowman, so those two expect a base value of 96
            // for this attribute, while recruit and villager_noble expect 16.
            assertEquals(path.endsWith("bowman") ? 96.0 : 16.0, mob.m_21051_(Attributes.f_22277_).m_22115_(), path);
        });
    }

    @Test
    void soldierDrawsAimsFiresAutoReloadsBoltsAndIgnoresFarTargets() {
        // The targets are 10, 12 and 40 blocks away. The goal is expected never to start at 40
        // blocks, even though the range test keeps an already running goal going at 44.9.
        Mob gunner = armed("ww2:m2", 0.5, 10.5);
        Mob rifleman = armed("ww2:kar98k", 300.5, 312.5);
        Mob idle = armed("ww2:m2", 600.5, 640.5);
        int[][] trace = rounds(200, gunner, rifleman, idle);
        String gunnerTrace = Arrays.toString(trace[0]);

        assertTrue(GunOperator.of(gunner).isAiming());
        assertEquals("AUTO", gunner.m_21205_().m_41783_().m_128461_("GunFireMode"));
        // 750 rpm: 2 ticks of wait (AUTO, 1..4), a shot every 3rd tick with no burst pause; empty, reload to 29 + 1.
        assertEquals(List.of(3, 3, 3, 3, 3, 3, 3, 3, 3, 3), gaps(trace[0]).subList(0, 10), gunnerTrace);
        // empty is the first tick with no rounds. reloaded is counted from empty, so empty +
        // reloaded is the absolute tick at which the gun is back to 30. indexOf gives -1 when a
        // value is absent, and the > 0 check rejects that.
        int empty = Arrays.stream(trace[0]).boxed().toList().indexOf(0);
        int reloaded = Arrays.stream(trace[0]).skip(empty).boxed().toList().indexOf(30);
        assertTrue(empty > 0 && reloaded > 0, gunnerTrace);
        // Some tick after the reload must fall below 30, which shows the soldier fires again
        // instead of only reloading.
        assertTrue(Arrays.stream(trace[0]).skip(empty + reloaded).anyMatch(r -> r < 30), gunnerTrace);

        // A bolt-action rifle fires once per bolt; without bolting it would stop after one shot.
        assertTrue(gaps(trace[1]).size() >= 2, Arrays.toString(trace[1]));

        // The idle soldier's count stays at 11 on all 200 ticks, so it neither fires nor reloads.
        assertTrue(Arrays.stream(trace[2]).allMatch(r -> r == 11), Arrays.toString(trace[2]));
        assertFalse(idle.f_21345_.isRunning(gunGoal(idle)));
    }

    @Test
    void combatHitsWithGunGiveTwoXpAndLevelUp() {
        // The hits are dealt directly through damage sources credited to the gunner, so no target
        // is set and the goal plays no part.
        AbstractRecruitEntity gunner = (AbstractRecruitEntity) spawn("recruit", 6000.5);
        gunner.m_8061_(EquipmentSlot.MAINHAND, QuartermasterSupplyPackages.createLoadedGun("ww2:kar98k"));
        AbstractRecruitEntity unarmed = (AbstractRecruitEntity) spawn("recruit", 6002.5);
        LivingEntity target = zombie(6005.5);
        // Each 4-damage hit adds 2 XP. The level stays 1 up to 8 XP and becomes 2 at the fifth
        // hit, at 10 XP.
        for (int hit = 1; hit <= 5; hit++) {
            target.m_6469_(level.m_269111_().m_269333_(gunner), 4.0F);
            assertEquals(2 * hit, gunner.getXp());
            assertEquals(hit < 5 ? 1 : 2, gunner.getXpLevel(), "level after " + hit + " hits");
        }
        // A zero-damage hit must add nothing and leave 10. The unarmed recruit's hit checks that a
        // recruit with no gun earns no XP.
        target.m_6469_(level.m_269111_().m_269333_(gunner), 0.0F);
        assertEquals(10, gunner.getXp());
        target.m_6469_(level.m_269111_().m_269333_(unarmed), 4.0F);
        assertEquals(0, unarmed.getXp());
    }

    @Test
    void semiFireWaitsAtLeastSevenTicksBetweenShots() {
        Mob semi = armed("ww2:m1garand", 2000.5, 2010.5);
        int[] trace = rounds(60, semi)[0];
        // 240 rpm: 5 ticks raised to the SEMI floor of 7, after the gun's own 5-tick cooldown: every 12th tick.
        assertEquals(List.of(12, 12, 12), gaps(trace).subList(0, 3), Arrays.toString(trace));
    }

    @Test
    void gunGoalStopsWhenTargetMovesBeyondQuarterMoreThanRangeOrDies() {
        // The target starts 30 blocks out, and 15 ticks give the goal time to start and raise the
        // gun.
        Mob soldier = armed("ww2:m2", 4000.5, 4030.5);
        LivingEntity target = soldier.m_5448_();
        Goal goal = gunGoal(soldier);
        server.runTicks(15);
        assertTrue(soldier.f_21345_.isRunning(goal));
        assertTrue(GunOperator.of(soldier).isAiming());
        // Offsets are taken from the soldier's own x. At 44.9 the goal keeps running and at 45.1
        // it stops and aiming ends, so the stop distance lies between them.
        target.m_6034_(soldier.m_20185_() + 44.9, 64, 0.5);
        server.runTicks(1);
        assertTrue(soldier.f_21345_.isRunning(goal));
        target.m_6034_(soldier.m_20185_() + 45.1, 64, 0.5);
        server.runTicks(1);
        assertFalse(soldier.f_21345_.isRunning(goal));
        assertFalse(GunOperator.of(soldier).isAiming());

        // Back at 10 blocks the same goal runs again within one tick. Setting the target's health
        // to 0 then stops it.
        target.m_6034_(soldier.m_20185_() + 10, 64, 0.5);
        server.runTicks(1);
        assertTrue(soldier.f_21345_.isRunning(goal));
        target.m_21153_(0);
        server.runTicks(1);
        assertFalse(soldier.f_21345_.isRunning(goal));
    }
}
