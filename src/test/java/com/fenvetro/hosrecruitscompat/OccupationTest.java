/*
 * Tests occupation tracking around recruitment offices on one shared host, with civilian jobs,
 * rations and militia turned off. A village is bound to the town that claims its office chunk.
 * When another town claims that chunk the village turns OCCUPIED, and when no town claims it,
 * CONTESTED. Each occupation check, run on the office tick or forced through check(), moves the
 * resistance level, gives roles to villagers with profiles and can spend resistance on morale.
 * Other tests cover the town commands, how status stretches training time, and that records
 * survive a save and reload.
 */
package com.fenvetro.hosrecruitscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenvetro.hosrecruitscompat.compat.TownyBridge;
import com.fenvetro.hosrecruitscompat.occupation.OccupationManager;
import com.fenvetro.hosrecruitscompat.occupation.OccupationStatus;
import com.fenvetro.hosrecruitscompat.occupation.VillageOccupationData;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;
import com.fenvetro.hosrecruitscompat.registry.HosModBlocks;
import com.palmergames.bukkit.towny.TownyAPI;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OccupationTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        // Jobs, rations and militia, also on the office tick, are kept out of morale here.
        server = TestHost.start(Map.of("civilian_mobilization.enableCivilianJobs", false,
                "civilian_mobilization.enableVillageRations", false,
                "civilian_mobilization.enableEmergencyMilitia", false), "recruits", "tacz", "towny");
        level = server.m_129783_();
    }

    /**
     * Runs a homefront subcommand as the player and returns the last line the player was told.
     */
    private static String ask(ServerPlayer player, String command) {
        server.runCommand(player, "homefront " + command);
        return TestHost.lastTold(player);
    }

    /**
     * Block x and z >> 4 give the chunk, so the claim covers the whole 16 by 16 column holding
     * pos.
     */
    private static void claim(String town, BlockPos pos) {
        TownyAPI.getInstance().claim(town, Bukkit.getWorld("world"), pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * Records are looked up by the morale area key of the position, and the result is null where
     * no village is bound.
     */
    private static VillageOccupationData.VillageRecord record(BlockPos pos) {
        return VillageOccupationData.get(level).get(level, VillageMoraleData.areaKey(pos));
    }

    /** A village Ankara owns, its chunk now held by the given town. */
    private static void bound(BlockPos pos, String holder) {
        claim("Ankara", pos);
        // Binding happens while the owner holds the chunk; handing the claim on afterwards leaves
        // the owner in the record and another town holding the chunk.
        OccupationManager.bindOfficeVillage(level, pos, null, false).orElseThrow();
        claim(holder, pos);
    }

    private static int morale(BlockPos pos) {
        return VillageMoraleData.get(level).morale(pos);
    }

    /** Runs the check now, whatever its cooldown. */
    private static VillageOccupationData.VillageRecord check(BlockPos pos) {
        // Zeroing the next-check tick makes the check due now; the check then sets a new cooldown,
        // as occupationTransitionsMoveResistance shows.
        record(pos).nextOccupationCheckTick = 0;
        OccupationManager.checkOccupationAroundOffice(level, pos);
        return record(pos);
    }

    private static Villager villager(BlockPos near, int courage, int loyalty, String... traits) {
        // The villager stands 2.5 blocks off the position on x and z, inside the same chunk for
        // the chunk-aligned positions used here.
        Villager villager = TestHost.villager(level, near.m_123341_() + 2.5, 64, near.m_123343_() + 2.5);
        // Only courage, loyalty and traits vary; the other profile values are fixed, with the
        // sixth at 60.
        TestHost.profile(villager, courage, 50, 50, loyalty, 50, 60, traits);
        return villager;
    }

    private static String role(Villager villager) {
        return TestHost.state(villager).m_128461_(OccupationManager.OCCUPATION_CIVILIAN_ROLE_KEY);
    }

    @Test
    void officeChecksFollowTheTownHoldingItsChunk() {
        BlockPos office = new BlockPos(1056, 64, 32);
        claim("Ankara", office);
        Villager patriot = villager(office, 50, 50, "PATRIOTIC");
        Villager coward = villager(office, 50, 50, "COWARDLY");
        // Placing the office after the claim binds the village to Ankara as FREE straight away.
        TestHost.place(level, office, HosModBlocks.RECRUITMENT_OFFICE.get());
        assertEquals(List.of("Ankara", OccupationStatus.FREE), List.of(record(office).owningTownName, record(office).occupationStatus));

        claim("Berlin", office);
        // 600 ticks are enough for the office tick to run one occupation check after Berlin takes
        // the chunk.
        server.runTicks(600);
        // One check with one supporter and one collaborator: 15 + 2 + 3 - 2 = 18, and morale goes
        // from 50 to 49.
        VillageOccupationData.VillageRecord record = record(office);
        // Resistance 15 + 2 per check + 3 per supporter - 2 per collaborator
        assertEquals(List.of(OccupationStatus.OCCUPIED, "Berlin", "Ankara", 18, "RESISTANCE_SUPPORTER", "COLLABORATOR"), List.of(record.occupationStatus,
                record.occupyingTownName, record.owningTownName, record.resistanceLevel, role(patriot), role(coward)));
        // The event at resistance 25 or less costs 1 morale.
        assertEquals(49, morale(office));

        TownyAPI.getInstance().unclaim(Bukkit.getWorld("world"), office.m_123341_() >> 4, office.m_123343_() >> 4);
        // With the chunk unclaimed the village becomes CONTESTED with no occupier, and resistance
        // stays at 18 through these ticks.
        server.runTicks(1200);
        record = record(office);
        assertEquals(List.of(OccupationStatus.CONTESTED, "", 18), List.of(record.occupationStatus, record.occupyingTownName, record.resistanceLevel));
    }

    @Test
    void townCommandsReportBindAndRelease() {
        BlockPos office = new BlockPos(2080, 64, 32);
        claim("Izmir", office);
        TestHost.place(level, office, HosModBlocks.RECRUITMENT_OFFICE.get());
        ServerPlayer mayor = server.addPlayer("Mayor", 2080.5, 64, 32.5);

        // A fresh village reports morale 50, resistance 15 and Low risk.
        assertEquals("Town: Izmir\nControlled Villages: 1\nOccupied Villages: 0\nVillage Morale: 50/100\nResistance Risk: Low", ask(mayor, "towninfo"));
        // The village line starts with the dimension id and the area key joined by a colon.
        assertEquals("minecraft:overworld:" + VillageMoraleData.areaKey(office) + " | free | morale=50 | resistance=15", ask(mayor, "villages"));

        BlockPos second = new BlockPos(2144, 64, 32);
        claim("Izmir", second);
        mayor.m_6034_(2144.5, 64, 32.5);
        // claimvillage binds the village at the player's position and returns 1.
        assertEquals(1, server.runCommand(mayor, "homefront claimvillage"));
        assertEquals("This village is now bound to the town Izmir.", TestHost.lastTold(mayor));
        int told = mayor.messages().size();
        // Claiming the same village again still returns 1 but tells the player nothing new.
        assertEquals(1, server.runCommand(mayor, "homefront claimvillage"));
        assertEquals(told, mayor.messages().size());

        // Without permission level 2, releasevillage is not offered as a command at all and the
        // record stays.
        assertEquals("Unknown or incomplete command: homefront releasevillage", ask(mayor, "releasevillage"));
        assertEquals("Izmir", record(second).owningTownName);
        mayor.setPermissionLevel(2);
        // With level 2 it releases the one record here, so the lookup after it gives null.
        assertEquals("Released Homefront village records: 1", ask(mayor, "releasevillage"));
        assertNull(record(second));

        mayor.m_6034_(2080.5, 64, 32.5);
        assertEquals("Towny bridge: active | townHere=Izmir", ask(mayor, "debugtowny"));
        mayor.m_6034_(2300.5, 64, 32.5);
        // At x 2300 no town claims the chunk, so claimvillage returns 0.
        assertEquals(0, server.runCommand(mayor, "homefront claimvillage"));
        assertEquals("This recruitment office is not inside a town.", TestHost.lastTold(mayor));
    }

    @Test
    void bridgeNamesTheTownClaimingABlock() {
        // The claim is chunk (194, 2), covering x 3104 to 3119 and z 32 to 47: (3111, 70, 47) is
        // inside at any height, while (3120, 64, 32) is one block past its edge.
        claim("Bursa", new BlockPos(3104, 64, 32));
        assertEquals("active", TownyBridge.statusText());
        assertEquals(Optional.of("Bursa"), TownyBridge.townNameAt(level, new BlockPos(3111, 70, 47)));
        assertEquals(Optional.empty(), TownyBridge.townNameAt(level, new BlockPos(3120, 64, 32)));
    }

    @Test
    void occupationTransitionsMoveResistance() {
        BlockPos pos = new BlockPos(4128, 64, 32);
        bound(pos, "Berlin");
        record(pos).resistanceLevel = 48;
        // The status goes by the resistance before the check's +2.
        VillageOccupationData.VillageRecord record = check(pos);
        assertEquals(List.of(OccupationStatus.OCCUPIED, 50), List.of(record.occupationStatus, record.resistanceLevel));
        // A check inside the cooldown changes nothing.
        OccupationManager.checkOccupationAroundOffice(level, pos);
        assertEquals(50, record(pos).resistanceLevel);
        // From 50 the next check counts as CONTESTED and adds 2, giving 52.
        record = check(pos);
        assertEquals(List.of(OccupationStatus.CONTESTED, 52), List.of(record.occupationStatus, record.resistanceLevel));

        // Once the owner holds the chunk again the status is FREE with no occupier, and resistance
        // falls by 1, from 52 to 51, instead of rising.
        claim("Ankara", pos);
        record = check(pos);
        assertEquals(List.of(OccupationStatus.FREE, "", 51), List.of(record.occupationStatus, record.occupyingTownName, record.resistanceLevel));
        // From 0 the free village's check stays at 0, so resistance doesn't go below zero.
        record.resistanceLevel = 0;
        assertEquals(0, check(pos).resistanceLevel);
    }

    @Test
    void occupationRolesFollowProfilesAndAreKept() {
        BlockPos pos = new BlockPos(5152, 64, 32);
        bound(pos, "Berlin");
        Villager patriot = villager(pos, 20, 20, "PATRIOTIC");
        // With loyalty 70 and the same trait, courage 65 gives a resistance supporter while 64
        // gives a passive civilian.
        Villager loyalBrave = villager(pos, 65, 70, "NATURAL_LEADER");
        Villager loyal = villager(pos, 64, 70, "NATURAL_LEADER");
        // Loyalty 35 gives a collaborator even with average courage.
        Villager disloyal = villager(pos, 50, 35, "NATURAL_LEADER");
        Villager coward = villager(pos, 50, 50, "COWARDLY");
        Villager given = villager(pos, 50, 50, "PATRIOTIC");
        // A role set beforehand is kept as it is.
        TestHost.state(given).m_128359_("OccupationCivilianRole", "PASSIVE_CIVILIAN");
        Villager child = villager(pos, 50, 50, "PATRIOTIC");
        // The child, with age -100, gets no role.
        child.m_146762_(-100);
        // A farmer made without a profile gets no role.
        Villager farmer = TestHost.villager(level, 5154.5, 64, 34.5, VillagerProfession.f_35590_);
        // 15 + 2 + 3 × 2 supporters - 2 × 2 collaborators = 19.
        assertEquals(19, check(pos).resistanceLevel);
        assertEquals(List.of("RESISTANCE_SUPPORTER", "RESISTANCE_SUPPORTER", "PASSIVE_CIVILIAN", "COLLABORATOR", "COLLABORATOR", "PASSIVE_CIVILIAN", "", ""),
                Stream.of(patriot, loyalBrave, loyal, disloyal, coward, given, child, farmer).map(OccupationTest::role).toList());
        // Roles once given are kept, and no longer move resistance.
        assertEquals(21, check(pos).resistanceLevel);
        assertEquals("RESISTANCE_SUPPORTER", role(patriot));
    }

    @Test
    void resistanceEventsSpendHighResistanceOnMorale() {
        BlockPos pos = new BlockPos(6176, 64, 32);
        bound(pos, "Berlin");
        record(pos).resistanceLevel = 68;
        // 68 + 2 reaches 70: the event spends 8 for 2 morale.
        assertEquals(62, check(pos).resistanceLevel);
        assertEquals(52, morale(pos));
        // The next event waits its cooldown.
        record(pos).resistanceLevel = 75;
        // 75 + 2 = 77 with no event, since the cooldown set by the first event still runs, and
        // morale stays 52.
        assertEquals(77, check(pos).resistanceLevel);
        assertEquals(52, morale(pos));
        record(pos).nextResistanceEventTick = 0;
        // With the cooldown cleared: 77 + 2 = 79, the event spends 8 for 71, and morale goes from
        // 52 to 54.
        assertEquals(71, check(pos).resistanceLevel);
        assertEquals(54, morale(pos));
        // A free village has no events.
        claim("Ankara", pos);
        record(pos).resistanceLevel = 90;
        record(pos).nextResistanceEventTick = 0;
        // A free village loses 1 per check, 90 to 89, and morale stays 54.
        assertEquals(89, check(pos).resistanceLevel);
        assertEquals(54, morale(pos));
    }

    @Test
    void occupationStretchesTrainingTime() {
        BlockPos office = new BlockPos(7200, 64, 32);
        claim("Ankara", office);
        TestHost.place(level, office, HosModBlocks.RECRUITMENT_OFFICE.get());
        ServerPlayer officer = server.addPlayer("Officer", 7200.5, 64, 30.5);
        officer.m_20260_(true);
        // Conscription takes 65% of the 24000 ticks, divided by the status multiplier.
        long[] expected = {62400L, 26000L, 15600L};
        OccupationStatus[] statuses = {OccupationStatus.OCCUPIED, OccupationStatus.CONTESTED, OccupationStatus.FREE};
        for (int i = 0; i < 3; i++) {
            // Each round adds one more villager and sets the status just before the sneaking use;
            // the round's new villager is the one whose due time is read.
            Villager villager = TestHost.villager(level, 7201.5 + i, 64, 32.5);
            record(office).occupationStatus = statuses[i];
            level.useBlock(officer, office);
            // Due time minus the current game time is the training length.
            assertEquals(expected[i], TestHost.state(villager).m_128454_("TrainingDueTime") - level.m_46467_(), statuses[i].name());
        }
    }

    @Test
    void occupationRecordsComeBackAfterSaveAndReload() {
        BlockPos pos = new BlockPos(8224, 64, 32);
        claim("Ankara", pos);
        VillageOccupationData.VillageRecord record = OccupationManager.bindOfficeVillage(level, pos, null, false).orElseThrow();
        record.occupationStatus = OccupationStatus.CONTESTED;
        record.occupyingTownName = "Berlin";
        record.resistanceLevel = 42;
        record.morale = 61;
        record.nextOccupationCheckTick = 12345L;
        record.nextResistanceEventTick = 23456L;
        // The record is edited directly, so the data is marked dirty for the save to write it.
        VillageOccupationData.get(level).m_77762_();

        level.m_8895_().m_78151_();
        // After the storage is written and reloaded, the record is read back anew and every field,
        // including both cooldown ticks, must match.
        level.m_8895_().reload();
        VillageOccupationData.VillageRecord loaded = record(pos);
        assertEquals(List.of(record.villageId, record.areaKey, pos, "minecraft:overworld", "Ankara", "Berlin", OccupationStatus.CONTESTED, 42, 61, 12345L, 23456L),
                List.of(loaded.villageId, loaded.areaKey, loaded.center, loaded.dimension, loaded.owningTownName, loaded.occupyingTownName,
                        loaded.occupationStatus, loaded.resistanceLevel, loaded.morale, loaded.nextOccupationCheckTick, loaded.nextResistanceEventTick));
    }
}
