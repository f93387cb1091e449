/*
 * Tracks which Towny town owns or occupies each village area and turns that into a status, a
 * resistance level and civilian roles. bindOfficeVillage creates a VillageOccupationData record
 * and binds it to the town at that spot. checkOccupationAroundOffice then re-reads the town on a
 * cooldown and moves the record between FREE, CONTESTED and OCCUPIED. Foreign occupation raises
 * resistance and tags villagers with roles that push it further, and maybeRunResistanceEvent feeds
 * resistance back into village morale. Records are keyed by dimension plus
 * VillageMoraleData.areaKey, and recruitmentMultiplier, townInfo and villageList only read them.
 */
package com.fenvetro.hosrecruitscompat.occupation;

import com.fenvetro.hosrecruitscompat.compat.TownyBridge;
import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;
import com.fenvetro.hosrecruitscompat.mobilization.CivilianProfile;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.phys.AABB;

public final class OccupationManager {
    /**
     * Key inside the villager's HosCivilianMobilization compound that holds the role name; a blank
     * value means no role yet.
     */
    public static final String OCCUPATION_CIVILIAN_ROLE_KEY = "OccupationCivilianRole";

    private OccupationManager() {
    }

    public static void initTownyBridge() {
        TownyBridge.init();
    }

    /**
     * Returns empty when Towny integration is off or the spot is in no town, warning the player if
     * asked. The first call for an area creates the record and binds it to the current town. Later
     * calls return the existing record unchanged, even if another town now holds the spot, so the
     * green notice fires only on first binding.
     */
    public static Optional<VillageOccupationData.VillageRecord> bindOfficeVillage(ServerLevel level, BlockPos officePos, ServerPlayer player, boolean notifyOnChange) {
        if (!CivilianMobilizationConfig.ENABLE_TOWNY_INTEGRATION.get()) {
            return Optional.empty();
        }

        Optional<String> townName = TownyBridge.townNameAt(level, officePos);
        if (townName.isEmpty()) {
            if (notifyOnChange && player != null) {
                player.m_5661_(Component.m_237115_("message.hos_recruits_compat.not_inside_towny_town")
                        .m_130940_(ChatFormatting.YELLOW), false);
            }
            return Optional.empty();
        }

        VillageOccupationData data = VillageOccupationData.get(level);
        long key = VillageMoraleData.areaKey(officePos);
        VillageOccupationData.VillageRecord record = data.getOrCreate(level, officePos, key);
        if (record.owningTownName == null || record.owningTownName.isBlank()) {
            record.owningTownName = townName.get();
            record.occupationStatus = OccupationStatus.FREE;
            record.center = officePos.m_7949_();
            record.morale = VillageMoraleData.get(level).morale(officePos);
            data.m_77762_();

            if (notifyOnChange && player != null) {
                player.m_5661_(Component.m_237110_("message.hos_recruits_compat.village_bound_to_town", townName.get())
                        .m_130940_(ChatFormatting.GREEN), false);
            }
        }

        return Optional.of(record);
    }

    /**
     * Requires an existing record, so areas never bound are ignored. The next allowed tick is set
     * before any other work, so the whole evaluation, resistance event included, shares one
     * cooldown.
     */
    public static void checkOccupationAroundOffice(ServerLevel level, BlockPos officePos) {
        if (!CivilianMobilizationConfig.ENABLE_OCCUPATION_SYSTEM.get()) {
            return;
        }

        VillageOccupationData data = VillageOccupationData.get(level);
        long key = VillageMoraleData.areaKey(officePos);
        VillageOccupationData.VillageRecord record = data.get(level, key);
        if (record == null) {
            return;
        }

        long gameTime = level.m_46467_();
        if (record.nextOccupationCheckTick > gameTime) {
            return;
        }
        record.nextOccupationCheckTick = gameTime + CivilianMobilizationConfig.OCCUPATION_CHECK_COOLDOWN_TICKS.get();
        record.morale = VillageMoraleData.get(level).morale(officePos);

        // No town gives CONTESTED with no occupier; an unowned record adopts the town; the owner,
        // matched case-insensitively, makes it FREE and decays resistance by 1 down to 0; any
        // other town occupies it.
        Optional<String> currentTown = TownyBridge.townNameAt(level, officePos);
        if (currentTown.isEmpty()) {
            record.occupationStatus = OccupationStatus.CONTESTED;
            record.occupyingTownName = "";
        } else if (record.owningTownName == null || record.owningTownName.isBlank()) {
            record.owningTownName = currentTown.get();
            record.occupationStatus = OccupationStatus.FREE;
        } else if (record.owningTownName.equalsIgnoreCase(currentTown.get())) {
            record.occupationStatus = OccupationStatus.FREE;
            record.occupyingTownName = "";
            record.resistanceLevel = Math.max(0, record.resistanceLevel - 1);
        } else {
            record.occupyingTownName = currentTown.get();
            // Status is decided before this check's increment: at 49 the village becomes OCCUPIED
            // and resistance rises to 51, so the next foreign check makes it CONTESTED.
            record.occupationStatus = record.resistanceLevel >= 50 ? OccupationStatus.CONTESTED : OccupationStatus.OCCUPIED;
            record.resistanceLevel = Math.min(100, record.resistanceLevel + 2);
            // Role assignment can move resistance further, by +3 per new supporter and -2 per new
            // collaborator.
            assignOccupationCivilianRoles(level, officePos, record);
        }

        // Runs after classification, so the event sees the updated status and resistance.
        maybeRunResistanceEvent(level, officePos, record);
        data.m_77762_();
    }

    /**
     * Gives 1.0 when the system is off, the area has no record, or it is FREE.
     */
    public static double recruitmentMultiplier(ServerLevel level, BlockPos pos) {
        if (!CivilianMobilizationConfig.ENABLE_OCCUPATION_SYSTEM.get()) {
            return 1.0;
        }

        VillageOccupationData.VillageRecord record = VillageOccupationData.get(level).get(level, VillageMoraleData.areaKey(pos));
        if (record == null) {
            return 1.0;
        }
        if (record.occupationStatus == OccupationStatus.OCCUPIED) {
            return CivilianMobilizationConfig.OCCUPIED_RECRUITMENT_MULTIPLIER.get();
        }
        if (record.occupationStatus == OccupationStatus.CONTESTED) {
            return CivilianMobilizationConfig.CONTESTED_RECRUITMENT_MULTIPLIER.get();
        }
        return 1.0;
    }

    /**
     * Adds the delta and clamps to 0..100, so 95 + 10 gives 100 and 3 - 5 gives 0. It does not
     * check ENABLE_OCCUPATION_SYSTEM.
     */
    public static void applyDeathResistance(ServerLevel level, BlockPos pos, int resistanceDelta) {
        VillageOccupationData data = VillageOccupationData.get(level);
        VillageOccupationData.VillageRecord record = data.get(level, VillageMoraleData.areaKey(pos));
        if (record == null) {
            return;
        }
        record.resistanceLevel = Math.max(0, Math.min(100, record.resistanceLevel + resistanceDelta));
        record.morale = VillageMoraleData.get(level).morale(pos);
        data.m_77762_();
    }

    /**
     * Controlled counts owned villages only, while the other figures match the town as owner or
     * occupier.
     */
    public static Component townInfo(ServerLevel level, String townName) {
        VillageOccupationData data = VillageOccupationData.get(level);
        int controlled = data.controlledCount(townName);
        int occupied = data.occupiedCount(townName);
        int morale = averageMorale(level, townName);
        String risk = riskText(data.averageResistance(townName));

        return Component.m_237113_("Town: " + townName + "\n")
                .m_7220_(Component.m_237115_("label.hos_recruits_compat.controlled_villages").m_130946_(": " + controlled + "\n"))
                .m_7220_(Component.m_237115_("label.hos_recruits_compat.occupied_villages").m_130946_(": " + occupied + "\n"))
                .m_7220_(Component.m_237115_("name.hos_recruits_compat.village_morale").m_130946_(": " + morale + "/100\n"))
                .m_7220_(Component.m_237113_("Resistance Risk: " + risk));
    }

    /**
     * One line per matching record, built from the stored morale rather than a live reading.
     */
    public static Component villageList(ServerLevel level, String townName) {
        Component out = Component.m_237113_("");
        int count = 0;
        for (VillageOccupationData.VillageRecord record : VillageOccupationData.get(level).all()) {
            if (!sameTown(record.owningTownName, townName) && !sameTown(record.occupyingTownName, townName)) {
                continue;
            }
            if (count++ > 0) {
                out = out.m_6881_().m_130946_("\n");
            }
            out = out.m_6881_().m_7220_(Component.m_237113_(record.villageId + " | " + statusKey(record.occupationStatus)
                    + " | morale=" + record.morale + " | resistance=" + record.resistanceLevel));
        }
        return count == 0 ? Component.m_237113_("No Homefront villages recorded for " + townName + ".") : out;
    }

    public static int releaseVillage(ServerLevel level, BlockPos pos) {
        VillageOccupationData data = VillageOccupationData.get(level);
        long key = VillageMoraleData.areaKey(pos);
        if (data.get(level, key) == null) {
            return 0;
        }
        data.remove(level, key);
        return 1;
    }

    private static void assignOccupationCivilianRoles(ServerLevel level, BlockPos center, VillageOccupationData.VillageRecord record) {
        // Scans VILLAGE_CLAIM_RADIUS blocks horizontally and 16 vertically around the center,
        // filtered by isCivilian.
        AABB box = new AABB(center).m_82377_(CivilianMobilizationConfig.VILLAGE_CLAIM_RADIUS.get(), 16.0, CivilianMobilizationConfig.VILLAGE_CLAIM_RADIUS.get());
        for (Villager villager : level.m_6443_(Villager.class, box, OccupationManager::isCivilian)) {
            CompoundTag root = villager.getPersistentData().m_128469_("HosCivilianMobilization");
            String current = root.m_128461_(OCCUPATION_CIVILIAN_ROLE_KEY);
            // Villagers keep the first role they were given
            if (!current.isBlank()) {
                continue;
            }
            OccupationCivilianRole role = selectOccupationRole(villager);
            root.m_128359_(OCCUPATION_CIVILIAN_ROLE_KEY, role.name());
            // With resistance at 40, two new supporters and one collaborator give 44; passive
            // civilians change nothing.
            if (role == OccupationCivilianRole.RESISTANCE_SUPPORTER) {
                record.resistanceLevel = Math.min(100, record.resistanceLevel + 3);
            }
            if (role == OccupationCivilianRole.COLLABORATOR) {
                record.resistanceLevel = Math.max(0, record.resistanceLevel - 2);
            }
            villager.getPersistentData().m_128365_("HosCivilianMobilization", root);
        }
    }

    /**
     * Checks run in order. SMUGGLER picks either side from a boolean of m_217043_(). Next, loyalty
     * 70+ with courage 65+, or PATRIOTIC alone, means resistance. Then loyalty above 35 without
     * COWARDLY means passive, and anything else collaborates. Loyalty 80 with courage 60 and no
     * traits ends PASSIVE_CIVILIAN; loyalty 30 ends COLLABORATOR.
     */
    private static OccupationCivilianRole selectOccupationRole(Villager villager) {
        CivilianProfile profile = CivilianProfile.getOrCreate(villager);
        if (profile.hasTrait(CivilianProfile.Trait.SMUGGLER)) {
            return villager.m_217043_().m_188499_() ? OccupationCivilianRole.RESISTANCE_SUPPORTER : OccupationCivilianRole.COLLABORATOR;
        }
        if (profile.loyalty >= 70 && profile.courage >= 65 || profile.hasTrait(CivilianProfile.Trait.PATRIOTIC)) {
            return OccupationCivilianRole.RESISTANCE_SUPPORTER;
        }
        if (profile.loyalty > 35 && !profile.hasTrait(CivilianProfile.Trait.COWARDLY)) {
            return OccupationCivilianRole.PASSIVE_CIVILIAN;
        }
        return OccupationCivilianRole.COLLABORATOR;
    }

    /**
     * Only for non-FREE records, at most once per RESISTANCE_EVENT_COOLDOWN_TICKS. Resistance of
     * 70 or more raises morale by 2 and cuts resistance by 8 (72 becomes 64). At 25 or below,
     * morale drops by 1 only when an occupier is set, so a CONTESTED record with no town gets
     * nothing. Values from 26 to 69 still use up the cooldown.
     */
    private static void maybeRunResistanceEvent(ServerLevel level, BlockPos center, VillageOccupationData.VillageRecord record) {
        if (!CivilianMobilizationConfig.ENABLE_RESISTANCE_EVENTS.get()) {
            return;
        }
        if (record.occupationStatus == OccupationStatus.FREE) {
            return;
        }

        long gameTime = level.m_46467_();
        if (record.nextResistanceEventTick > gameTime) {
            return;
        }
        record.nextResistanceEventTick = gameTime + CivilianMobilizationConfig.RESISTANCE_EVENT_COOLDOWN_TICKS.get();

        if (record.resistanceLevel >= 70) {
            VillageMoraleData.get(level).adjust(center, 2);
            record.resistanceLevel = Math.max(0, record.resistanceLevel - 8);
            level.m_5594_(null, center, SoundEvents.f_12507_, SoundSource.NEUTRAL, 0.8F, 0.7F);
        } else if (record.resistanceLevel <= 25 && !record.occupyingTownName.isBlank()) {
            VillageMoraleData.get(level).adjust(center, -1);
        }
    }

    /**
     * Only living adult villagers with no profession take an occupation role.
     */
    private static boolean isCivilian(Villager villager) {
        return villager != null
                && villager.m_6084_()
                && !villager.m_6162_()
                && villager.m_7141_().m_35571_() == VillagerProfession.f_35585_;
    }

    /**
     * Reads live morale at each record's center, not the stored copy, with integer division; 0
     * when the town has no records.
     */
    private static int averageMorale(ServerLevel level, String townName) {
        int total = 0;
        int count = 0;
        for (VillageOccupationData.VillageRecord record : VillageOccupationData.get(level).all()) {
            if (!sameTown(record.owningTownName, townName) && !sameTown(record.occupyingTownName, townName)) {
                continue;
            }
            total += VillageMoraleData.get(level).morale(record.center);
            count++;
        }
        return count == 0 ? 0 : total / count;
    }

    /**
     * 67 and up is High, 34 to 66 Medium, below 34 Low.
     */
    private static String riskText(int resistance) {
        if (resistance >= 67) {
            return "High";
        }
        if (resistance >= 34) {
            return "Medium";
        }
        return "Low";
    }

    private static String statusKey(OccupationStatus status) {
        return status.name().toLowerCase(Locale.ROOT);
    }

    /**
     * False whenever either name is null.
     */
    private static boolean sameTown(String left, String right) {
        return left != null && right != null && left.equalsIgnoreCase(right);
    }
}
