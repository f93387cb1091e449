/*
 * Gives selected Recruits-mod spawn eggs and blocks a translatable custom name from this mod's own
 * keys. After each player tick, every inventory slot and both held stacks are checked. A stack is
 * renamed only if its item id is in the recruits namespace, its path is in the key table, and it
 * has no custom name yet, so each stack is renamed at most once and names set by players are left
 * alone.
 */
package com.fenvetro.hosrecruitscompat.events;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "hos_recruits_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RecruitItemNameSyncHandler {
    /**
     * Keys are item-id paths inside the recruits namespace; values are translation keys that the
     * client resolves to display text.
     */
    private static final Map<String, String> FORCED_NAME_KEYS = Map.ofEntries(
            Map.entry("recruit_spawn_egg", "name.hos_recruits_compat.recruit_spawn_egg"),
            Map.entry("bowman_spawn_egg", "name.hos_recruits_compat.bowman_spawn_egg"),
            Map.entry("recruit_shieldman_spawn_egg", "name.hos_recruits_compat.recruit_shieldman_spawn_egg"),
            Map.entry("nomad_spawn_egg", "name.hos_recruits_compat.nomad_spawn_egg"),
            Map.entry("horseman_spawn_egg", "name.hos_recruits_compat.horseman_spawn_egg"),
            Map.entry("crossbowman_spawn_egg", "name.hos_recruits_compat.crossbowman_spawn_egg"),
            Map.entry("villager_noble_spawn_egg", "name.hos_recruits_compat.villager_noble_spawn_egg"),
            Map.entry("recruit_block", "name.hos_recruits_compat.recruit_block"),
            Map.entry("recruit_shield_block", "name.hos_recruits_compat.recruit_shield_block"),
            Map.entry("bowman_block", "name.hos_recruits_compat.bowman_block"),
            Map.entry("nomad_block", "name.hos_recruits_compat.nomad_block"),
            Map.entry("horseman_block", "name.hos_recruits_compat.horseman_block"),
            Map.entry("crossbowman_block", "name.hos_recruits_compat.crossbowman_block"));

    private RecruitItemNameSyncHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each stack is checked once per tick. There is no side
        // check, so it runs wherever the event is posted for the player.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player == null) {
            return;
        }

        Inventory inventory = player.m_150109_();
        // Held stacks are also reached through this loop, so the two calls below may see the same
        // stack again; a stack that already has a custom name is returned early.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            syncStackName(inventory.m_8020_(i));
        }

        // Both held stacks are checked again after the loop, at the cost of a second lookup for
        // the same stack.
        syncStackName(player.m_21205_());
        syncStackName(player.m_21206_());
    }

    private static void syncStackName(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An item from another namespace is skipped even if its path matches a table key.
        if (itemId == null || !"recruits".equals(itemId.m_135827_())) {
            return;
        }

        String nameKey = FORCED_NAME_KEYS.get(itemId.m_135815_());
        if (nameKey == null) {
            return;
        }

        // This check makes renaming run once per stack and leaves any name already given to the
        // stack, including one set by a player.
        if (stack.m_41788_()) {
            return;
        }
        // Example: an uncustomised recruits:bowman_block stack gets the translatable name
        // "name.hos_recruits_compat.bowman_block" as its custom name.
        stack.m_41714_(Component.m_237115_(nameKey));
    }
}
