// Stand-in for the TACZ gun mod, not the real thing: registers the gun and ammo items when the
// host runs with TACZ.
package com.tacz.guns;

import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("tacz")
public class TaczStandInMod {
    public TaczStandInMod() {
        DeferredRegister<Item> items = DeferredRegister.create(ForgeRegistries.ITEMS, "tacz");
        items.register("modern_kinetic_gun", ModernKineticGunItem::new);
        items.register("ammo", () -> new Item(new Item.Properties()));
        items.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
