// Stand-in for the Recruits mod, not the real thing: registers the soldier types, the villager
// noble and the items the compat mod names, when the host runs with Recruits.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.entities.VillagerNobleEntity;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every soldier type here is built from RecruitEntity, whereas Recruits gives bowmen, crossbowmen,
 * shieldmen, nomads and horsemen entity classes of their own.
 */
@Mod("recruits")
public class RecruitsStandInMod {
    private static final List<String> SOLDIERS = List.of("recruit", "bowman", "recruit_shieldman", "nomad", "horseman", "crossbowman");
    private static final List<String> ITEMS = List.of(
            "recruit_spawn_egg", "bowman_spawn_egg", "recruit_shieldman_spawn_egg", "nomad_spawn_egg", "horseman_spawn_egg",
            "crossbowman_spawn_egg", "villager_noble_spawn_egg", "recruit_block", "recruit_shield_block", "bowman_block",
            "nomad_block", "horseman_block", "crossbowman_block");

    public RecruitsStandInMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        DeferredRegister<EntityType<?>> types = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "recruits");
        SOLDIERS.forEach(name -> types.register(name, () -> new EntityType<>(RecruitEntity::new, 0.6F, 1.95F)));
        types.register("villager_noble", () -> new EntityType<>(VillagerNobleEntity::new, 0.6F, 1.95F));
        DeferredRegister<Item> items = DeferredRegister.create(ForgeRegistries.ITEMS, "recruits");
        ITEMS.forEach(name -> items.register(name, () -> new Item(new Item.Properties())));
        types.register(modBus);
        items.register(modBus);
    }
}
