// Stand-in for the Recruits mod, not the real thing: a soldier with experience, a level, an owner
// and an inventory. Every 10 * level experience points, a level check raises the level by one.
package com.talhanation.recruits.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractRecruitEntity extends Mob {
    private final List<ItemStack> inventory = new ArrayList<>();
    private int xpLevel = 1;
    private int xp;
    private UUID ownerUUID;

    protected AbstractRecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) {
        super(type, level);
    }

    public int getXpLevel() {
        return xpLevel;
    }

    public int getXp() {
        return xp;
    }

    public void addXp(int amount) {
        xp += amount;
    }

    public void checkLevel() {
        if (xp >= 10 * xpLevel) {
            xpLevel++;
        }
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public List<ItemStack> getInventory() {
        return inventory;
    }
}
