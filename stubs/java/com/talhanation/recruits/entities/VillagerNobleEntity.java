// Stand-in for the Recruits mod, not the real thing: the villager noble, a mob that is no soldier.
package com.talhanation.recruits.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class VillagerNobleEntity extends Mob {
    public VillagerNobleEntity(EntityType<? extends VillagerNobleEntity> type, Level level) {
        super(type, level);
    }
}
