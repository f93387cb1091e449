/*
 * Exercises the recruitment office and village morale on one shared test server started once in
 * start(), with rations switched off and training time set to 1000 ticks. Each test builds its
 * scene near x(n): it places an office, spawns villagers with fixed profiles, then acts through
 * the office, debug commands or ticks and checks entity state tags, morale and occupation records.
 * The helpers use(), soldierFrom(), state() and trainingTicks() read results back from TestHost
 * and VillageMoraleData. Tests that change config values restore them in finally blocks, because
 * later tests read the same config.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;
import com.fenvetro.hosrecruitscompat.occupation.VillageOccupationData;
import com.fenvetro.hosrecruitscompat.registry.HosModBlocks;
import com.palmergames.bukkit.towny.TownyAPI;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.VillagerNobleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Team;
import net.minecraftforge.registries.ForgeRegistries;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Office training, conversion, militia and morale; each test works in its own far-apart place. */
class OfficeTrainingTest {
    /**
     * Expected office replies, compared exactly against the last message told to the officer.
     */
    static final String CONSCRIPTED = "A villager has been conscripted and started training.";
    static final String VOLUNTEERED = "A volunteer has started training.";
    static final String NO_VILLAGER = "No unemployed villagers nearby.";
    /**
     * Shared by every test in the class and set once in start(), so entities and config changes
     * left behind by one test are visible to later ones.
     */
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer officer;
    static ServerPlayer civilianPlayer;

    @BeforeAll
    static void start() {
        // Rations change morale on every villager tick; they have their own tests and stay off here.
        server = TestHost.start(Map.of("civilian_mobilization.trainingTimeTicks", 1000,
                "civilian_mobilization.enableVillageRations", false), "recruits", "tacz", "towny");
        level = server.m_129783_();
        // The officer gets permission level 2 and runs the debug command, while civilianPlayer
        // stays at the default so the command is refused for it.
        officer = server.addPlayer("Officer", 0, 64, 0);
        officer.setPermissionLevel(2);
        civilianPlayer = server.addPlayer("Private", 0, 64, 0);
    }

    /** An x in its own 64x64 morale area, 1280 blocks from the next. */
    static int x(int n) {
        // For example, x(1) = 1300 and x(2) = 2580. The +20 keeps the office and the villagers
        // spawned a few blocks east of it inside one 64-block morale area.
        return 1280 * n + 20;
    }

    static BlockPos office(int x) {
        // Offices always sit at y 64, z 0, so the z of 0 also places them in the same claimed
        // chunk row that claim() uses.
        BlockPos pos = new BlockPos(x, 64, 0);
        TestHost.place(level, pos, HosModBlocks.RECRUITMENT_OFFICE.get());
        return pos;
    }

    static Villager civilian(double x, double z, int loyalty, int intelligence, String... traits) {
        Villager villager = TestHost.villager(level, x, 64, z);
        // Only loyalty, intelligence and traits vary between tests; the other profile values are
        // fixed at 50.
        TestHost.profile(villager, 50, 50, 50, loyalty, intelligence, 50, traits);
        return villager;
    }

    static String use(BlockPos office, boolean sneak) {
        // The sneak flag is passed to the officer before the block is used, so it stays set until
        // the next call changes it.
        officer.m_20260_(sneak);
        level.useBlock(officer, office);
        return TestHost.lastTold(officer);
    }

    /** Uses the office without sneaking until a volunteer accepts (acceptance is at most 95%). */
    static void volunteer(BlockPos office) {
        // The empty body is intended, since the loop condition makes each attempt. It stops at the
        // first acceptance or after 30 tries, and the assertion after it fails if none of the 30
        // tries succeeded.
        for (int i = 0; i < 30 && !VOLUNTEERED.equals(use(office, false)); i++) {
        }
        assertEquals(VOLUNTEERED, TestHost.lastTold(officer));
    }

    static int morale(BlockPos pos) {
        // Morale is looked up by area, so any position in the office's area gives the same value.
        return VillageMoraleData.get(level).morale(pos);
    }

    static String state(Entity entity) {
        // An entity without a CivilianState entry yields the empty string, which
        // configTogglesStopOfficeTrainingAndMilitia checks for an untouched villager.
        return TestHost.state(entity).m_128461_("CivilianState");
    }

    static long trainingTicks(Villager villager) {
        // Gives the ticks left until training ends, counted from the current world time. Tests
        // that compare against fixed values call it right after the office is used, before any
        // ticks run.
        return TestHost.state(villager).m_128454_("TrainingDueTime") - level.m_46467_();
    }

    static Mob soldierFrom(Villager villager) {
        // Finds the first living Mob whose state tag names this villager's UUID as SourceVillager.
        // The ternary gives null when the tag is missing, so unrelated mobs never match and the
        // result is null if no soldier exists.
        return level.entities().stream().filter(e -> e instanceof Mob && e.m_6084_()
                && villager.m_20148_().equals(TestHost.state(e).m_128441_("SourceVillager") ? TestHost.state(e).m_128342_("SourceVillager") : null))
                .map(Mob.class::cast).findFirst().orElse(null);
    }

    static String type(Entity entity) {
        return ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
    }

    static void kill(LivingEntity target) {
        // Passes 1.0 first and then a 4.0 hit credited to the officer. The tests rely on this pair
        // to kill the target and to count the hurt cost that comes with the hit.
        target.m_21153_(1.0F);
        target.m_6469_(level.m_269111_().m_269333_(officer), 4.0F);
    }

    static void claim(String town, int x) {
        // Claims by chunk: x >> 4 turns the block x into a chunk x, so x(5) = 6420 becomes chunk
        // 401 in chunk row z 0.
        TownyAPI.getInstance().claim(town, Bukkit.getWorld("world"), x >> 4, 0);
    }

    @Test
    void sneakingAtOfficeConscriptsNearestVillagerIntoTraining() {
        BlockPos office = office(x(1));
        Villager villager = civilian(x(1) + 2, 0, 50, 50, "PATRIOTIC");
        assertEquals(CONSCRIPTED, use(office, true));
        CompoundTag root = TestHost.state(villager);
        assertEquals("TRAINEE", root.m_128461_("CivilianState"));
        assertEquals("CONSCRIPTION", root.m_128461_("TrainingMode"));
        // With trainingTimeTicks at 1000, conscription is expected to take 650 ticks.
        assertEquals(650, trainingTicks(villager));
        assertEquals(officer.m_20148_(), root.m_128342_("Owner"));
        assertEquals("Trainee", villager.m_7770_().getString());
        // Conscription costs the area 10 morale, from the starting 50 down to 40.
        assertEquals(40, morale(office));
    }

    @Test
    void traineeBecomesOwnedArmedSoldierAtDueTimeOrByDebugCommand() {
        BlockPos office = office(x(2));
        Villager villager = civilian(x(2) + 2, 0, 50, 50, "PATRIOTIC");
        use(office, true);
        int morale = morale(office);
        // One tick short of the due time the trainee must still be alive; the 200 extra ticks give
        // conversion room to happen.
        server.runTicks((int) trainingTicks(villager) - 1);
        assertTrue(villager.m_6084_());
        server.runTicks(200);
        assertFalse(villager.m_6084_());
        AbstractRecruitEntity soldier = assertInstanceOf(AbstractRecruitEntity.class, soldierFrom(villager));
        assertEquals("recruits:recruit", type(soldier));
        assertEquals(officer.m_20148_(), soldier.getOwnerUUID());
        assertEquals("Infantry Rifleman", soldier.m_7770_().getString());
        CompoundTag gun = soldier.m_21205_().m_41783_();
        // The rifle is one of three models, and it must be loaded both in the magazine and with a
        // bullet in the barrel.
        assertTrue(List.of("ww2:kar98k", "ww2:m1garand", "ww2:mosin9130").contains(gun.m_128461_("GunId")), gun.toString());
        assertTrue(gun.m_128451_("GunCurrentAmmoCount") > 0 && gun.m_128471_("HasBulletInBarrel"));
        ItemStack ammo = soldier.getInventory().get(0);
        assertEquals("tacz:308", ammo.m_41783_().m_128461_("AmmoId"));
        assertEquals(64, ammo.m_41613_());
        // Finishing training gives the area 1 morale back on top of the value read after
        // conscription.
        assertEquals(morale + 1, morale(office));

        BlockPos office2 = office(x(3));
        Villager trainee = civilian(x(3) + 2, 0, 50, 50, "PATRIOTIC");
        use(office2, true);
        civilianPlayer.m_6034_(x(3), 64, 0);
        // civilianPlayer lacks the permission level, so the debug command must look unknown and
        // must leave the trainee untouched.
        assertEquals(0, server.runCommand(civilianPlayer, "rd egitimibitir"));
        assertTrue(TestHost.lastTold(civilianPlayer).startsWith("Unknown or incomplete command"));
        assertTrue(trainee.m_6084_());
        // The officer is moved to x(3) first, so the debug command finishes the trainee at
        // office2. Its reply starts with the count, 1 here.
        officer.m_6034_(x(3), 64, 0);
        server.runCommand(officer, "rd egitimibitir");
        assertTrue(TestHost.lastTold(officer).startsWith("Debug: 1 "), TestHost.lastTold(officer));
        assertFalse(trainee.m_6084_());
        assertEquals("recruits:recruit", type(soldierFrom(trainee)));
    }

    @Test
    void monsterNearOfficeCallsUnownedMilitiaThatTurnsBackIntoVillagers() {
        BlockPos office = office(x(4));
        // Militia searches are limited to 24 blocks around the office.
        AABB box = new AABB(office).m_82400_(24);
        for (int i = 0; i < 6; i++) {
            civilian(x(4) + 2 + i, 3, 50, 50, "PATRIOTIC");
        }
        Monster zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_6034_(x(4) + 5, 64, 5);
        level.m_7967_(zombie);
        // No militia may exist before tick 600, and after exactly one more tick five of the six
        // villagers must have turned into militia. This pins the check period.
        server.runTicks(599);
        assertTrue(level.m_6443_(Mob.class, box, m -> "MILITIA".equals(state(m))).isEmpty());
        server.runTicks(1);
        List<AbstractRecruitEntity> militia = level.m_6443_(AbstractRecruitEntity.class, box, m -> "MILITIA".equals(state(m)));
        assertEquals(5, militia.size());
        for (AbstractRecruitEntity soldier : militia) {
            assertEquals("recruits:recruit", type(soldier));
            // Militia have no owner, unlike office trainees, and each holds a rifleman role and a
            // non-empty main-hand item.
            assertNull(soldier.getOwnerUUID());
            assertEquals("INFANTRY_RIFLEMAN", TestHost.state(soldier).m_128461_("MobilizedRole"));
            assertFalse(soldier.m_21205_().m_41619_());
        }
        assertEquals(1, level.m_6443_(Villager.class, box, v -> true).size());
        zombie.m_146870_();
        // With the zombie removed, 12000 ticks plus 200 of slack must turn all militia back into
        // the same six villagers.
        server.runTicks(12000 + 200);
        assertTrue(level.m_6443_(Mob.class, box, m -> "MILITIA".equals(state(m))).isEmpty());
        List<Villager> villagers = level.m_6443_(Villager.class, box, v -> true);
        assertEquals(6, villagers.size());
        villagers.forEach(v -> assertEquals(VillagerProfession.f_35585_, v.m_7141_().m_35571_()));
    }

    @Test
    void hurtsDeathsNoblesAndMoraleDriveVillageMoraleAndWork() {
        // A bound village: a villager killed costs 8 (after the hit's 2), a mobilized soldier 4.
        BlockPos bound = new BlockPos(x(5), 64, 0);
        // The claim makes this a bound village with an occupation record, so deaths here also
        // raise the record's resistance level (21, then +4 to 25).
        claim("Ankara", x(5));
        office(x(5));
        VillageOccupationData.VillageRecord record = VillageOccupationData.get(level).get(level, VillageMoraleData.areaKey(bound));
        kill(civilian(x(5) + 2, 0, 50, 50, "PATRIOTIC"));
        // 50 − 2 for the hit − 8 for the death = 40.
        assertEquals(40, morale(bound));
        assertEquals(21, record.resistanceLevel);
        Villager conscript = civilian(x(5) + 3, 0, 50, 50, "PATRIOTIC");
        use(bound, true);
        officer.m_6034_(x(5), 64, 0);
        server.runCommand(officer, "rd egitimibitir");
        // 40 − 10 for conscription + 1 for finishing training = 31, then the soldier's death costs
        // 4 to give 27.
        assertEquals(31, morale(bound));
        kill(soldierFrom(conscript));
        assertEquals(27, morale(bound));
        assertEquals(25, record.resistanceLevel);
        // A recruit that was never a villager carries no source tag, so killing it leaves morale
        // at 27.
        Mob plainSoldier = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("recruits", "recruit")).m_20615_(level);
        plainSoldier.m_6034_(x(5) + 4, 64, 0);
        level.m_7967_(plainSoldier);
        kill(plainSoldier);
        assertEquals(27, morale(bound));

        // A hurt villager costs 2, then nothing for 400 ticks.
        BlockPos hurtArea = new BlockPos(x(6), 64, 0);
        Villager hurt = civilian(x(6), 0, 50, 50, "PATRIOTIC");
        hurt.m_6469_(level.m_269111_().m_269333_(officer), 1.0F);
        // The second hit falls within the 400-tick quiet period, so only the first hit costs 2 (50
        // → 48).
        hurt.m_6469_(level.m_269111_().m_269333_(officer), 1.0F);
        assertEquals(48, morale(hurtArea));
        // A noble adds 1 per 1200 of its ticks; an employed villager's speed follows morale.
        BlockPos nobleArea = new BlockPos(x(7), 64, 0);
        Entity noble = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("recruits", "villager_noble")).m_20615_(level);
        noble.m_6034_(x(7), 64, 0);
        level.m_7967_(noble);
        BlockPos workArea = new BlockPos(x(8), 64, 0);
        Villager farmer = TestHost.villager(level, x(8), 64, 0, VillagerProfession.f_35590_);
        Villager idle = TestHost.villager(level, x(8) + 1, 64, 0);
        // The work area is raised to 80 morale, for which the employed farmer's speed must become
        // 0.59 while the unemployed villager stays at 0.5.
        VillageMoraleData.get(level).adjust(workArea, 30);
        server.runTicks(400);
        hurt.m_6469_(level.m_269111_().m_269333_(officer), 1.0F);
        // After 400 ticks the quiet period is over, so a new hit costs 2 again (48 → 46).
        assertEquals(46, morale(hurtArea));
        assertEquals(0.59D, farmer.m_21051_(Attributes.f_22279_).m_22115_(), 1e-9);
        assertEquals(0.5D, idle.m_21051_(Attributes.f_22279_).m_22115_(), 1e-9);
        // The noble has then lived 400 + 799 = 1199 ticks, so morale stays 50; the 1200th tick
        // adds 1.
        server.runTicks(799);
        assertEquals(50, morale(nobleArea));
        server.runTicks(1);
        assertEquals(51, morale(nobleArea));
        // −100 from 80 is clamped to 0 morale, for which the farmer's speed after 40 ticks must be
        // 0.02.
        VillageMoraleData.get(level).adjust(workArea, -100);
        server.runTicks(40);
        assertEquals(0.02D, farmer.m_21051_(Attributes.f_22279_).m_22115_(), 1e-9);
    }

    @Test
    void militiaRisesOnlyForMonstersOrEnemyTeamPlayersInPlay() {
        List<Villager> villagers = new ArrayList<>();
        List<ServerPlayer> enemies = new ArrayList<>();
        // Areas 17 to 20 each get one villager and one nearby player. Area 17 uses a different
        // team name, area 18 is an in-play "Enemy" player, and areas 19 and 20 each set one of the
        // two game-mode flags.
        for (int n = 17; n <= 20; n++) {
            office(x(n));
            villagers.add(civilian(x(n) + 2, 0, 50, 50, "PATRIOTIC"));
            ServerPlayer enemy = server.addPlayer("Enemy" + n, x(n) + 4, 64, 0);
            enemy.setTeam(new Team(n == 17 ? "friends" : "Enemy"));
            enemy.setGameMode(n == 19, n == 20);
            enemies.add(enemy);
        }
        server.runTicks(600);
        // Only area 18's villager turns into militia. A different team, or either game-mode flag,
        // keeps the villager alive.
        assertEquals(List.of(true, false, true, true), villagers.stream().map(Villager::m_6084_).toList());
        // The players are removed because the server is shared and these players could otherwise
        // trigger militia for later tests.
        enemies.forEach(Entity::m_146870_);
    }

    @Test
    void configTogglesStopOfficeTrainingAndMilitia() {
        BlockPos office = office(x(9));
        Villager villager = civilian(x(9) + 2, 0, 50, 50, "PATRIOTIC");
        Monster zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_6034_(x(9) + 4, 64, 0);
        level.m_7967_(zombie);
        try {
            CivilianMobilizationConfig.ENABLE_RECRUITMENT_OFFICE.set(false);
            // With the office disabled its reply comes first; the mobilization flag is tested
            // separately after the office is turned back on.
            assertEquals("The recruitment office is disabled.", use(office, true));
            CivilianMobilizationConfig.ENABLE_RECRUITMENT_OFFICE.set(true);
            CivilianMobilizationConfig.ENABLE_CIVILIAN_MOBILIZATION.set(false);
            assertEquals("Civilian mobilization is disabled.", use(office, true));
            CivilianMobilizationConfig.ENABLE_CIVILIAN_MOBILIZATION.set(true);
            // Neither refused use may touch the villager's state or the area morale.
            assertEquals("", state(villager));
            assertEquals(50, morale(office));
            CivilianMobilizationConfig.ENABLE_EMERGENCY_MILITIA.set(false);
            // The zombie is in range for a full 600-tick check period, but with militia disabled
            // the villager must stay alive.
            server.runTicks(600);
            assertTrue(villager.m_6084_());
            assertTrue(level.m_6443_(Mob.class, new AABB(office).m_82400_(24), m -> "MILITIA".equals(state(m))).isEmpty());
        } finally {
            // Every flag is restored and the zombie removed even if an assertion fails, so later
            // tests see default config and no monster.
            CivilianMobilizationConfig.ENABLE_RECRUITMENT_OFFICE.set(true);
            CivilianMobilizationConfig.ENABLE_CIVILIAN_MOBILIZATION.set(true);
            CivilianMobilizationConfig.ENABLE_EMERGENCY_MILITIA.set(true);
            zombie.m_146870_();
        }
    }

    @Test
    void onlyAdultUnemployedNonTraineeVillagersInRadiusAreTrained() {
        BlockPos office = office(x(10));
        // A child, an employed farmer and a villager 20 blocks away are all ineligible, so the
        // first use finds no one and morale stays 50.
        civilian(x(10) + 2, 0, 50, 50, "PATRIOTIC").m_146762_(-100);
        TestHost.villager(level, x(10) + 2, 64, 1, VillagerProfession.f_35590_);
        Villager outside = civilian(x(10) + 20, 0, 50, 50, "PATRIOTIC");
        assertEquals(NO_VILLAGER, use(office, true));
        assertEquals(50, morale(office));
        // At 10 blocks the adult is inside the search radius, while the villager at 20 stays
        // outside it. Once the adult is a trainee it is skipped, so the third use again finds no
        // one.
        Villager adult = civilian(x(10) + 10, 0, 50, 50, "PATRIOTIC");
        assertEquals(CONSCRIPTED, use(office, true));
        assertEquals("TRAINEE", state(adult));
        assertEquals(NO_VILLAGER, use(office, true));
        assertEquals("", state(outside));
        assertEquals(40, morale(office));
    }

    @Test
    void volunteerAcceptanceStaysBetweenFiveAndNinetyFivePercent() {
        List<Villager> crowd = new ArrayList<>();
        try {
            // At base chance 1.0 and loyalty 100 the cap must hold acceptance below 60 of 60,
            // while at least 45 of 60 must still accept.
            CivilianMobilizationConfig.VOLUNTEER_BASE_CHANCE.set(1.0D);
            BlockPos eager = office(x(11));
            for (int i = 0; i < 60; i++) {
                // The 60 villagers fill an 8-wide grid of rows around the office, from x − 4 to x
                // + 3, so each use has a candidate.
                crowd.add(civilian(x(11) - 4 + i % 8, i / 8 - 4, 100, 50, "PATRIOTIC"));
            }
            int accepted = 0;
            for (int i = 0; i < 60; i++) {
                accepted += VOLUNTEERED.equals(use(eager, false)) ? 1 : 0;
            }
            assertTrue(accepted >= 45 && accepted < 60, "accepted " + accepted + " of 60");
            // At base chance 0.0, loyalty 0 and a cowardly trait, the floor must still let at
            // least 1 of 100 tries through.
            CivilianMobilizationConfig.VOLUNTEER_BASE_CHANCE.set(0.0D);
            BlockPos reluctant = office(x(12));
            for (int i = 0; i < 10; i++) {
                crowd.add(civilian(x(12) - 4 + i, 2, 0, 50, "COWARDLY"));
            }
            accepted = 0;
            for (int i = 0; i < 100; i++) {
                accepted += VOLUNTEERED.equals(use(reluctant, false)) ? 1 : 0;
            }
            assertTrue(accepted >= 1 && accepted <= 15, "accepted " + accepted + " of 100");
        } finally {
            // Restores the base chance to 0.35 and removes all spawned villagers, whatever the
            // outcome.
            CivilianMobilizationConfig.VOLUNTEER_BASE_CHANCE.set(0.35D);
            crowd.forEach(Entity::m_146870_);
        }
    }

    @Test
    void trainingTimeFollowsModeFloorAndOccupation() {
        BlockPos free = office(x(13));
        // The occupied area is claimed by one town, gets its office, and is then claimed by
        // another. The contested area is claimed, gets its office, and is then unclaimed. The 600
        // ticks let the occupation state settle before any villager is trained.
        claim("Ankara", x(14));
        BlockPos occupied = office(x(14));
        claim("Berlin", x(14));
        claim("Ankara", x(15));
        BlockPos contested = office(x(15));
        TownyAPI.getInstance().unclaim(Bukkit.getWorld("world"), x(15) >> 4, 0);
        server.runTicks(600);
        List<Villager> villagers = new ArrayList<>();
        // The four villagers stand at +2 to +5, and each use trains the nearest free one, so list
        // order matches the order of the four uses below.
        for (int i = 0; i < 4; i++) {
            villagers.add(civilian(x(13) + 2 + i, 0, 100, 50, "PATRIOTIC"));
        }
        Villager occupiedVillager = civilian(x(14) + 2, 0, 50, 50, "PATRIOTIC");
        Villager contestedVillager = civilian(x(15) + 2, 0, 50, 50, "PATRIOTIC");
        use(free, true);
        volunteer(free);
        use(occupied, true);
        use(contested, true);
        try {
            // A 200-tick setting sets the conscription time to 200 and the volunteer time to 250.
            // The finally block puts back the class-wide 1000.
            CivilianMobilizationConfig.TRAINING_TIME_TICKS.set(200);
            use(free, true);
            volunteer(free);
        } finally {
            CivilianMobilizationConfig.TRAINING_TIME_TICKS.set(1000);
        }
        // At 1000 ticks, conscription takes 650 and volunteering 1250; at the 200-tick setting
        // they take 200 and 250.
        assertEquals(List.of(650L, 1250L, 200L, 250L), villagers.stream().map(OfficeTrainingTest::trainingTicks).toList());
        // Occupation changes the 650-tick conscription time to 2600 when occupied and to 1083 when
        // contested.
        assertEquals(2600, trainingTicks(occupiedVillager));
        assertEquals(1083, trainingTicks(contestedVillager));
    }

    @Test
    void profileStatsPickTheSoldierRole() {
        BlockPos office = office(x(16));
        Villager hunter = civilian(x(16) + 2, 0, 50, 50, "FORMER_HUNTER");
        // The clerk's 90 loyalty minus the 10 conscription takes leaves 80, enough for the noble
        // role.
        Villager clerk = civilian(x(16) + 3, 0, 90, 80, "PATRIOTIC");
        Villager plain = civilian(x(16) + 4, 0, 50, 50, "PATRIOTIC");
        Villager smuggler = civilian(x(16) + 5, 0, 30, 50, "SMUGGLER");
        // Conscription takes 10 loyalty for the choice: 80 falls short of the noble's 74.
        Villager conscriptedClerk = civilian(x(16) + 6, 0, 80, 80, "PATRIOTIC");
        for (int i = 0; i < 5; i++) {
            assertEquals(CONSCRIPTED, use(office, true));
        }
        officer.m_6034_(x(16), 64, 0);
        server.runCommand(officer, "rd egitimibitir");
        // One debug command finishes all five trainees, and the reply starts with that count.
        assertTrue(TestHost.lastTold(officer).startsWith("Debug: 5 "));
        assertEquals("recruits:crossbowman", type(soldierFrom(hunter)));
        assertEquals("Sharpshooter", soldierFrom(hunter).m_7770_().getString());
        assertInstanceOf(VillagerNobleEntity.class, soldierFrom(clerk));
        assertEquals("Quartermaster Noble", soldierFrom(clerk).m_7770_().getString());
        assertEquals("recruits:recruit", type(soldierFrom(plain)));
        // A low-loyalty smuggler becomes a nomad rather than a rifleman.
        assertEquals("recruits:nomad", type(soldierFrom(smuggler)));
        assertEquals("recruits:recruit", type(soldierFrom(conscriptedClerk)));
    }

    @Test
    void moraleIsClampedPerAreaAndAreaKeysSplitAtNegativeCoordinates() {
        // Area keys split by floored division into 64-block squares: 0 and −1 fall in different
        // areas, −64 and −1 share one, −65 starts the next, and z splits the same way.
        assertNotEquals(VillageMoraleData.areaKey(new BlockPos(0, 0, 0)), VillageMoraleData.areaKey(new BlockPos(-1, 0, 0)));
        assertEquals(VillageMoraleData.areaKey(new BlockPos(-64, 0, 0)), VillageMoraleData.areaKey(new BlockPos(-1, 0, 0)));
        assertNotEquals(VillageMoraleData.areaKey(new BlockPos(-65, 0, 0)), VillageMoraleData.areaKey(new BlockPos(-1, 0, 0)));
        assertNotEquals(VillageMoraleData.areaKey(new BlockPos(-1, 0, -1)), VillageMoraleData.areaKey(new BlockPos(-1, 0, 0)));
        VillageMoraleData data = VillageMoraleData.get(level);
        // +500 clamps to 100 in the whole area containing −1, leaving neighbouring areas at 50;
        // −1000 then clamps to 0.
        data.adjust(new BlockPos(-1, 0, 0), 500);
        assertEquals(100, data.morale(new BlockPos(-64, 0, 0)));
        assertEquals(50, data.morale(new BlockPos(0, 0, 0)));
        assertEquals(50, data.morale(new BlockPos(-1, 0, -1)));
        data.adjust(new BlockPos(-1, 0, 0), -1000);
        assertEquals(0, data.morale(new BlockPos(-1, 0, 0)));
    }
}
