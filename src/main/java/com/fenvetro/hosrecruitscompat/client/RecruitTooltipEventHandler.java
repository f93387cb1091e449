/*
 * Client-side game-bus tooltip listener that rewrites the tooltips of a fixed set of Recruits mod
 * items. It only touches items whose registry namespace is recruits and whose path is a key of
 * TOOLTIP_LINES. For those items, the first tooltip line is replaced with a white translated name
 * from FORCED_NAME_KEYS, and gray translated lines are appended. Both maps hold the same thirteen
 * paths, so any path that passes the line-count lookup also has a name key.
 */
package com.fenvetro.hosrecruitscompat.client;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = HosRecruitsCompat.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class RecruitTooltipEventHandler {
    /**
     * Number of extra tooltip lines for each item path; every entry is 2. Map.ofEntries builds an
     * immutable map and rejects duplicate keys when the class loads.
     */
    private static final Map<String, Integer> TOOLTIP_LINES = Map.ofEntries(
            Map.entry("recruit_spawn_egg", 2),
            Map.entry("bowman_spawn_egg", 2),
            Map.entry("recruit_shieldman_spawn_egg", 2),
            Map.entry("nomad_spawn_egg", 2),
            Map.entry("horseman_spawn_egg", 2),
            Map.entry("crossbowman_spawn_egg", 2),
            Map.entry("villager_noble_spawn_egg", 2),
            Map.entry("recruit_block", 2),
            Map.entry("recruit_shield_block", 2),
            Map.entry("bowman_block", 2),
            Map.entry("nomad_block", 2),
            Map.entry("horseman_block", 2),
            Map.entry("crossbowman_block", 2)
    );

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
            Map.entry("crossbowman_block", "name.hos_recruits_compat.crossbowman_block")
    );

    private RecruitTooltipEventHandler() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Null stacks and stacks for which m_41619_ holds are left untouched.
        if (stack == null || stack.m_41619_()) {
            return;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Items from any namespace other than recruits, or with no registry key, are skipped.
        if (id == null || !"recruits".equals(id.m_135827_())) {
            return;
        }
        String path = id.m_135815_();
        Integer lineCount = TOOLTIP_LINES.get(path);
        // A path that is not listed gets no change at all, not even the forced name.
        if (lineCount == null) {
            return;
        }
        String forcedNameKey = FORCED_NAME_KEYS.get(path);
        // The isEmpty guard keeps set(0) from throwing on an empty tooltip list; in that case the
        // extra lines are still appended.
        if (forcedNameKey != null && !event.getToolTip().isEmpty()) {
            event.getToolTip().set(0, Component.m_237115_(forcedNameKey).m_130940_(ChatFormatting.WHITE));
        }
        // Keys take the form tooltip.hos_recruits_compat.<path>.<i>. For recruits:bowman_block
        // with a count of 2, this appends tooltip.hos_recruits_compat.bowman_block.0 and .1 after
        // any existing lines.
        for (int i = 0; i < lineCount; i++) {
            event.getToolTip().add(Component.m_237115_("tooltip." + HosRecruitsCompat.MODID + "." + path + "." + i)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
