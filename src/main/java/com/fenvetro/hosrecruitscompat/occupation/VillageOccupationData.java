/*
 * Holds one occupation record per village area as saved data, keyed by dimension id plus area key.
 * get returns the shared instance, built by load from the saved Villages tag or by the constructor
 * when none exists. OccupationManager edits the returned records' public fields directly and then
 * calls m_77762_ on this object. The counting methods scan every record and match town names
 * case-insensitively.
 */
package com.fenvetro.hosrecruitscompat.occupation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class VillageOccupationData extends SavedData {
    private static final String DATA_NAME = "hos_recruits_compat_village_occupation";
    /**
     * Map from id(level, areaKey) to its record, one entry per area and dimension.
     */
    private final Map<String, VillageRecord> villages = new HashMap<>();

    public static VillageOccupationData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageOccupationData::load, VillageOccupationData::new, DATA_NAME);
    }

    /**
     * Creates a record only on the first request for an id, starting FREE with resistance 15 and
     * the given center; later calls return the existing record and ignore center.
     */
    public VillageRecord getOrCreate(ServerLevel level, BlockPos center, long areaKey) {
        String id = id(level, areaKey);
        return villages.computeIfAbsent(id, ignored -> {
            VillageRecord record = new VillageRecord();
            record.villageId = id;
            record.areaKey = areaKey;
            record.dimension = level.m_46472_().m_135782_().toString();
            record.center = center.m_7949_();
            record.occupationStatus = OccupationStatus.FREE;
            record.resistanceLevel = 15;
            return record;
        });
    }

    public VillageRecord get(ServerLevel level, long areaKey) {
        return villages.get(id(level, areaKey));
    }

    /**
     * Returns a new list, so callers loop over a snapshot that removals do not disturb.
     */
    public Collection<VillageRecord> all() {
        return new ArrayList<>(villages.values());
    }

    public void remove(ServerLevel level, long areaKey) {
        villages.remove(id(level, areaKey));
        m_77762_();
    }

    public int controlledCount(String townName) {
        int count = 0;
        for (VillageRecord record : villages.values()) {
            if (sameTown(record.owningTownName, townName)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts OCCUPIED records where the town is owner or occupier, so a town's own occupied
     * villages count too.
     */
    public int occupiedCount(String townName) {
        int count = 0;
        for (VillageRecord record : villages.values()) {
            if (record.occupationStatus == OccupationStatus.OCCUPIED
                    && (sameTown(record.owningTownName, townName) || sameTown(record.occupyingTownName, townName))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Integer mean over the town's owned or occupied records; 15 and 20 give 17, and no records
     * give 0.
     */
    public int averageResistance(String townName) {
        int total = 0;
        int count = 0;
        for (VillageRecord record : villages.values()) {
            if (sameTown(record.owningTownName, townName) || sameTown(record.occupyingTownName, townName)) {
                total += record.resistanceLevel;
                count++;
            }
        }
        return count == 0 ? 0 : total / count;
    }

    /**
     * Writes each record under its id inside a Villages compound, which load reads back with the
     * same keys.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag records = new CompoundTag();
        for (Map.Entry<String, VillageRecord> entry : villages.entrySet()) {
            records.m_128365_(entry.getKey(), entry.getValue().save());
        }
        tag.m_128365_("Villages", records);
        return tag;
    }

    private static VillageOccupationData load(CompoundTag tag) {
        VillageOccupationData data = new VillageOccupationData();
        CompoundTag records = tag.m_128469_("Villages");
        for (String key : records.m_128431_()) {
            data.villages.put(key, VillageRecord.load(records.m_128469_(key)));
        }
        return data;
    }

    /**
     * The dimension prefix keeps equal area keys in different dimensions apart.
     */
    private static String id(ServerLevel level, long areaKey) {
        return level.m_46472_().m_135782_() + ":" + areaKey;
    }

    private static boolean sameTown(String left, String right) {
        return left != null && right != null && left.equalsIgnoreCase(right);
    }

    /**
     * Mutable holder; OccupationManager keeps resistanceLevel within 0..100, and morale is a copy
     * refreshed from VillageMoraleData. The tick fields are game-time thresholds, so at 0 the
     * first check or event is due at once.
     */
    public static final class VillageRecord {
        public String villageId = "";
        public long areaKey;
        public BlockPos center = BlockPos.f_121853_;
        public String dimension = "";
        public String owningTownName = "";
        public String occupyingTownName = "";
        public OccupationStatus occupationStatus = OccupationStatus.FREE;
        public int morale = 50;
        public int resistanceLevel = 15;
        public long nextOccupationCheckTick;
        public long nextResistanceEventTick;

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("VillageId", villageId);
            tag.m_128356_("AreaKey", areaKey);
            tag.m_128405_("X", center.m_123341_());
            tag.m_128405_("Y", center.m_123342_());
            tag.m_128405_("Z", center.m_123343_());
            tag.m_128359_("Dimension", dimension);
            // Null town names are saved as empty strings.
            tag.m_128359_("OwningTownName", owningTownName == null ? "" : owningTownName);
            tag.m_128359_("OccupyingTownName", occupyingTownName == null ? "" : occupyingTownName);
            tag.m_128359_("OccupationStatus", occupationStatus.name());
            tag.m_128405_("Morale", morale);
            tag.m_128405_("ResistanceLevel", resistanceLevel);
            tag.m_128356_("NextOccupationCheckTick", nextOccupationCheckTick);
            tag.m_128356_("NextResistanceEventTick", nextResistanceEventTick);
            return tag;
        }

        private static VillageRecord load(CompoundTag tag) {
            VillageRecord record = new VillageRecord();
            record.villageId = tag.m_128461_("VillageId");
            record.areaKey = tag.m_128454_("AreaKey");
            record.center = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
            record.dimension = tag.m_128461_("Dimension");
            record.owningTownName = tag.m_128461_("OwningTownName");
            record.occupyingTownName = tag.m_128461_("OccupyingTownName");
            try {
                // Unknown or empty status text falls back to FREE instead of failing the load.
                record.occupationStatus = OccupationStatus.valueOf(tag.m_128461_("OccupationStatus").toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                record.occupationStatus = OccupationStatus.FREE;
            }
            record.morale = tag.m_128451_("Morale");
            record.resistanceLevel = tag.m_128451_("ResistanceLevel");
            record.nextOccupationCheckTick = tag.m_128454_("NextOccupationCheckTick");
            record.nextResistanceEventTick = tag.m_128454_("NextResistanceEventTick");
            return record;
        }
    }
}
