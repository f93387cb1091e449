// Stand-in for the TACZ gun mod, not the real thing: the gun item. A stack's gun, fire mode, ammo
// and chambered round live in its tags (GunId, GunFireMode, GunCurrentAmmoCount,
// HasBulletInBarrel); the rate, magazine, action, damage and modes of each gun come from the gun
// pack table below, as a TACZ gun pack supplies them.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModernKineticGunItem extends Item implements IGun {
    public static final String GUN_ID = "GunId";
    public static final String FIRE_MODE = "GunFireMode";
    public static final String AMMO = "GunCurrentAmmoCount";
    public static final String BARREL = "HasBulletInBarrel";

    /** One gun of the pack. */
    public record GunData(int rpm, int magazine, boolean boltAction, float damage, List<FireMode> modes) {
    }

    private static final GunData UNKNOWN_GUN = new GunData(300, 10, false, 5.0F, List.of(FireMode.SEMI));
    private static final Map<String, GunData> PACK = new HashMap<>();

    static {
        // id, rounds per minute, magazine, bolt action, damage, fire modes
        Stream.of(
                "ww2:kar98k 50 5 bolt 12 SEMI", "ww2:mosin9130 50 5 bolt 12 SEMI", "ww2:mosin38 50 5 bolt 11 SEMI",
                "ww2:m1garand 240 8 semi 9 SEMI", "ww2:g43 240 10 semi 9 SEMI", "ww2:svt40 240 10 semi 9 SEMI",
                "ww2:mini_14 300 20 semi 7 SEMI", "ww2:m1 300 15 semi 6 SEMI", "ww2:m2 750 30 semi 6 SEMI,AUTO",
                "ww2:mp40 500 32 semi 5 AUTO", "ww2:ppsh41 900 71 semi 4 SEMI,AUTO", "ww2:pps43 650 35 semi 4 AUTO",
                "ww2:m3a1 450 30 semi 5 AUTO", "ww2:m1928a1 700 50 semi 5 SEMI,AUTO", "ww2:mp18 500 32 semi 5 AUTO",
                "ww2:mp28 550 32 semi 5 SEMI,AUTO", "ww2:pp19_01 700 30 semi 4 SEMI,BURST,AUTO", "ww2:dp28 550 47 semi 7 AUTO",
                "ww2:tt33 300 8 semi 5 SEMI", "ww2:c96 300 10 semi 5 SEMI")
                .map(line -> line.split(" "))
                .forEach(f -> PACK.put(f[0], new GunData(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3].equals("bolt"),
                        Float.parseFloat(f[4]), Stream.of(f[5].split(",")).map(FireMode::valueOf).toList())));
    }

    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }

    public static GunData data(ItemStack stack) {
        return PACK.getOrDefault(stack.m_41784_().m_128461_(GUN_ID), UNKNOWN_GUN);
    }

    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        return ResourceLocation.m_135820_(stack.m_41784_().m_128461_(GUN_ID));
    }

    @Override
    public int getCurrentAmmoCount(ItemStack stack) {
        return stack.m_41784_().m_128451_(AMMO);
    }

    @Override
    public boolean hasBulletInBarrel(ItemStack stack) {
        return stack.m_41784_().m_128471_(BARREL);
    }

    @Override
    public FireMode getFireMode(ItemStack stack) {
        try {
            return FireMode.valueOf(stack.m_41784_().m_128461_(FIRE_MODE));
        } catch (IllegalArgumentException e) {
            return FireMode.UNKNOWN;
        }
    }

    @Override
    public int getRPM(ItemStack stack) {
        return data(stack).rpm();
    }

    @Override
    public ResourceLocation getGunDisplayId(ItemStack stack) {
        return getGunId(stack);
    }
}
