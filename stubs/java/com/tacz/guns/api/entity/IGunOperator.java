// Stand-in for the TACZ gun mod, not the real thing: what every living entity can do with the gun
// in its main hand.
package com.tacz.guns.api.entity;

import com.tacz.guns.entity.GunOperator;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return GunOperator.of(entity);
    }

    void draw(Supplier<ItemStack> gun);

    ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw);

    void reload();

    void aim(boolean isAim);

    void bolt();

    void fireSelect();

    long getSynDrawCoolDown();

    long getSynShootCoolDown();

    boolean getSynIsBolting();
}
