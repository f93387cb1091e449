/*
 * Keeps one ration record per dimension and area key in a world's saved data, so each record's
 * supply container list and its two timers survive a restart. get finds the instance by DATA_NAME
 * in the level's data storage; it is built by load from a saved tag, or by the constructor when
 * there is none. getOrCreate hands out the live record itself, and m_7176_ writes every record
 * back under its map key.
 */
package com.fenvetro.hosrecruitscompat.ration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-world saved data with one ration record per dimension and area key. Callers that edit a
 * record directly must mark this dirty themselves.
 */
public final class VillageRationData extends SavedData {
    private static final String DATA_NAME = "hos_recruits_compat_village_rations";
    private final Map<String, RationRecord> records = new HashMap<>();

    public static VillageRationData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageRationData::load, VillageRationData::new, DATA_NAME);
    }

    public RationRecord getOrCreate(ServerLevel level, long areaKey) {
        // The key is the dimension's id, a colon, then the area key, so area key 42 gives
        // "<dimension id>:42". The same area key in two dimensions therefore gets two separate
        // records.
        return records.computeIfAbsent(level.m_46472_().m_135782_() + ":" + areaKey, ignored -> new RationRecord());
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Records are nested under one "Rations" compound, keyed exactly as in the map, so load
        // can restore the same keys.
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<String, RationRecord> entry : records.entrySet()) {
            saved.m_128365_(entry.getKey(), entry.getValue().save());
        }
        tag.m_128365_("Rations", saved);
        return tag;
    }

    private static VillageRationData load(CompoundTag tag) {
        VillageRationData data = new VillageRationData();
        CompoundTag saved = tag.m_128469_("Rations");
        for (String key : saved.m_128431_()) {
            data.records.put(key, RationRecord.load(saved.m_128469_(key)));
        }
        return data;
    }

    public static final class RationRecord {
        /**
         * Supply containers, nearest to the last scan center first.
         */
        public final List<BlockPos> containers = new ArrayList<>();
        /**
         * Game times before which the next rescan or food status check may not run. 0 means due at
         * once.
         */
        public long nextContainerRefreshTick;
        public long nextFoodStatusTick;

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            CompoundTag positions = new CompoundTag();
            // Each position is stored under its index as a string ("0", "1", …). The count is
            // stored separately, so load reads the indices in order.
            for (int i = 0; i < containers.size(); i++) {
                CompoundTag pos = new CompoundTag();
                pos.m_128405_("X", containers.get(i).m_123341_());
                pos.m_128405_("Y", containers.get(i).m_123342_());
                pos.m_128405_("Z", containers.get(i).m_123343_());
                positions.m_128365_(Integer.toString(i), pos);
            }
            tag.m_128365_("Containers", positions);
            tag.m_128405_("ContainerCount", containers.size());
            tag.m_128356_("NextContainerRefreshTick", nextContainerRefreshTick);
            tag.m_128356_("NextFoodStatusTick", nextFoodStatusTick);
            return tag;
        }

        private static RationRecord load(CompoundTag tag) {
            RationRecord record = new RationRecord();
            CompoundTag positions = tag.m_128469_("Containers");
            // Positions are read back in their saved order, so the nearest-first order is kept.
            for (int i = 0; i < tag.m_128451_("ContainerCount"); i++) {
                CompoundTag pos = positions.m_128469_(Integer.toString(i));
                record.containers.add(new BlockPos(pos.m_128451_("X"), pos.m_128451_("Y"), pos.m_128451_("Z")));
            }
            // A tag without these timers reads them as 0, so both checks fall due at once.
            record.nextContainerRefreshTick = tag.m_128454_("NextContainerRefreshTick");
            record.nextFoodStatusTick = tag.m_128454_("NextFoodStatusTick");
            return record;
        }
    }
}
