/*
 * Keeps one morale score from 0 to 100 for each 64-by-64 block column area, stored as level saved
 * data. Positions are reduced to an area key, and an area with no entry reads as 50. adjust
 * changes a score only when village morale is enabled in config. Scores persist as one integer tag
 * per key and are parsed back on load.
 */
package com.fenvetro.hosrecruitscompat.mobilization;

import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class VillageMoraleData extends SavedData {
    private static final String DATA_NAME = "hos_recruits_compat_village_morale";
    private static final int DEFAULT_MORALE = 50;
    /**
     * Shifting by 6 divides by 64 with flooring, so x 130 falls in area 2 and x -1 in area -1
     * rather than 0.
     */
    private static final int AREA_SIZE_SHIFT = 6;

    private final Map<Long, Integer> moraleByArea = new HashMap<>();

    public static VillageMoraleData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageMoraleData::load, VillageMoraleData::new, DATA_NAME);
    }

    // Packs the X and Z coordinates of the 64-block area into a single long key
    public static long areaKey(BlockPos pos) {
        long areaX = pos.m_123341_() >> AREA_SIZE_SHIFT;
        long areaZ = pos.m_123343_() >> AREA_SIZE_SHIFT;
        // Masking to 32 bits stops a negative X from sign-extending over the Z half. Y is ignored,
        // so a whole column shares one key.
        return (areaX & 0xffffffffL) | ((areaZ & 0xffffffffL) << 32);
    }

    public int morale(BlockPos pos) {
        return this.moraleByArea.getOrDefault(areaKey(pos), DEFAULT_MORALE);
    }

    public void adjust(BlockPos pos, int amount) {
        if (!CivilianMobilizationConfig.ENABLE_VILLAGE_MORALE.get() || amount == 0) {
            return;
        }

        long key = areaKey(pos);
        // Starts from 50 when the area is new and clamps the result: 95 plus 10 stores 100, and 5
        // minus 20 stores 0.
        int value = Math.max(0, Math.min(100, this.moraleByArea.getOrDefault(key, DEFAULT_MORALE) + amount));
        this.moraleByArea.put(key, value);
        this.m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag values = new CompoundTag();
        for (Map.Entry<Long, Integer> entry : this.moraleByArea.entrySet()) {
            values.m_128405_(Long.toString(entry.getKey()), entry.getValue());
        }
        tag.m_128365_("Morale", values);
        return tag;
    }

    private static VillageMoraleData load(CompoundTag tag) {
        VillageMoraleData data = new VillageMoraleData();
        CompoundTag values = tag.m_128469_("Morale");
        // A key that does not parse as a long is skipped rather than failing the whole load.
        for (String key : values.m_128431_()) {
            try {
                data.moraleByArea.put(Long.parseLong(key), values.m_128451_(key));
            } catch (NumberFormatException ignored) {
            }
        }
        return data;
    }
}
