// Stand-in for the TACZ gun mod, not the real thing: what a gun item tells of a gun stack.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    ResourceLocation getGunId(ItemStack stack);

    int getCurrentAmmoCount(ItemStack stack);

    boolean hasBulletInBarrel(ItemStack stack);

    FireMode getFireMode(ItemStack stack);

    int getRPM(ItemStack stack);

    ResourceLocation getGunDisplayId(ItemStack stack);
}
