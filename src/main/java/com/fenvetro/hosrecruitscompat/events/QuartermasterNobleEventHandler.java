/*
 * Lets a player act on a "quartermaster noble" mob in one of two ways, and drives the supply
 * system's per-tick updates. A plain main-hand click first tries to hand over ready supply orders.
 * If there are none, it records the noble for the player and sends that player a packet with
 * pending and ready counts and whether the noble is hired. A sneaking click instead turns the
 * nearest unemployed adult villager into an armed recruit owned by the player. The turned
 * villager's civilian profile is kept on the recruit, and village morale is raised at that spot.
 */
package com.fenvetro.hosrecruitscompat.events;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;
import com.fenvetro.hosrecruitscompat.compat.RecruitsApiHelper;
import com.fenvetro.hosrecruitscompat.mobilization.CivilianProfile;
import com.fenvetro.hosrecruitscompat.mobilization.TrainingMode;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;
import com.fenvetro.hosrecruitscompat.network.HosNetwork;
import com.fenvetro.hosrecruitscompat.network.OpenQuartermasterScreenPacket;
import com.fenvetro.hosrecruitscompat.supply.QuartermasterSupplyManager;
import com.fenvetro.hosrecruitscompat.supply.QuartermasterSupplyPackages;

import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "hos_recruits_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuartermasterNobleEventHandler {

    /**
     * This is added to each side of the noble's bounding box, so the search reaches 16 blocks
     * beyond its hitbox rather than a 16-block sphere.
     */
    private static final double TRAINING_RADIUS = 16.0D;
    /**
     * The entity type is looked up in the registry only at training time. If no type is registered
     * under this id, training stops with a log error and a red chat message.
     */
    private static final ResourceLocation RECRUIT_TYPE_ID = ResourceLocation.fromNamespaceAndPath("recruits", "recruit");

    private QuartermasterNobleEventHandler() {
    }

    // Sneak + click trains a villager; a plain click delivers ready orders or opens the supply screen.
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Only the logical server handles the interaction, so spawning and supply state change in
        // one place.
        if (event.getLevel().m_5776_()) {
            return;
        }
        // The interact event fires once per hand, and this guard keeps one click from being
        // handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getTarget() instanceof Mob levazim)) {
            return;
        }
        if (!RecruitsApiHelper.isQuartermasterNoble(levazim)) {
            return;
        }

        // The event is cancelled before the player check, so the noble's default interaction is
        // suppressed even for a non-server player that is not handled further.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Sneaking goes straight to training and skips supply delivery and the screen, even when
        // orders are ready.
        if (player.m_6144_()) {
            trainNearestUnemployedVillager((ServerLevel) event.getLevel(), levazim, player);
            return;
        }

        // When delivery succeeds, the screen is not opened on that click; the next plain click
        // opens it.
        if (QuartermasterSupplyManager.deliverReadyOrders(player)) {
            return;
        }

        // The noble is stored for this player before the packet goes out. The packet goes to that
        // player only and carries counts read at this moment.
        QuartermasterSupplyManager.rememberQuartermaster(player, levazim);
        HosNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenQuartermasterScreenPacket(
                        QuartermasterSupplyManager.pendingCount(player),
                        QuartermasterSupplyManager.readyCount(player),
                        QuartermasterSupplyManager.isQuartermasterHired(levazim)
                )
        );
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        QuartermasterSupplyManager.tick(event.getServer());
    }

    /**
     * Returns true only when a recruit was spawned; the caller ignores the result. Each failure
     * sends the player a chat message, and the no-villager case also plays a sound.
     */
    private static boolean trainNearestUnemployedVillager(ServerLevel level, Mob levazim, ServerPlayer player) {
        // The filter keeps only living, non-baby villagers whose profession is NONE, so employed
        // villagers and children are never converted.
        List<Villager> villagers = level.m_6443_(
                Villager.class,
                levazim.m_20191_().m_82400_(TRAINING_RADIUS),
                villager -> villager != null
                        && villager.m_6084_()
                        && !villager.m_6162_()
                        && villager.m_7141_().m_35571_() == VillagerProfession.f_35585_
        );

        // When no villager qualifies, the method stops before the registry lookup, so a missing
        // recruit type is not reported in that case.
        if (villagers.isEmpty()) {
            player.m_5661_(Component.m_237113_("Levazim Subayi: Yakinda egitilecek issiz koylu yok.").m_130940_(ChatFormatting.YELLOW), false);
            level.m_5594_(null, levazim.m_20183_(), SoundEvents.f_12507_, SoundSource.NEUTRAL, 1.0F, 1.0F);
            return false;
        }
        EntityType<?> recruitType = ForgeRegistries.ENTITY_TYPES.getValue(RECRUIT_TYPE_ID);
        if (recruitType == null) {
            HosRecruitsCompat.LOGGER.error("[HOS] recruits:recruit entity type bulunamadi; Quartermaster egitimi basarisiz.");
            player.m_5661_(Component.m_237113_("Levazim Subayi: Infantry Rifleman tipi bulunamadi.").m_130940_(ChatFormatting.RED), false);
            return false;
        }

        // The choice is by squared distance to the noble; among equal distances, the first
        // villager in list order wins.
        Villager villager = villagers.stream()
                .min(Comparator.comparingDouble(candidate -> candidate.m_20280_(levazim)))
                .orElse(null);
        if (villager == null) {
            return false;
        }

        Mob recruit = (Mob) recruitType.m_20615_(level);
        if (recruit == null) {
            player.m_5661_(Component.m_237113_("Levazim Subayi: Asker olusturulamadi.").m_130940_(ChatFormatting.RED), false);
            return false;
        }

        BlockPos pos = villager.m_20183_();
        // The recruit takes the villager's exact position and its yaw and pitch, so it appears
        // where the villager stood.
        recruit.m_7678_(villager.m_20185_(), villager.m_20186_(), villager.m_20189_(), villager.m_146908_(), villager.m_146909_());
        // Spawn finalisation uses the CONVERSION reason and the difficulty at the villager's
        // block. The rifle is set afterwards, so it replaces any main-hand item chosen here.
        recruit.m_6518_(level, level.m_6436_(pos), MobSpawnType.CONVERSION, null, null);
        RecruitsApiHelper.assignRecruitToPlayerIfPossible(recruit, player.m_20148_(), player);
        RecruitsApiHelper.applyWw2DisplayNameIfNeeded(recruit);

        // The profile is read before the villager is discarded. Its saved tag is overwritten with
        // the mobilised state, volunteer mode, rifleman role and the villager's UUID, then stored
        // in the recruit's persistent data.
        CivilianProfile profile = CivilianProfile.getOrCreate(villager);
        CompoundTag tag = profile.save(new CompoundTag());
        tag.m_128359_("CivilianState", "MOBILIZED");
        tag.m_128359_("TrainingMode", TrainingMode.VOLUNTEER.name());
        tag.m_128359_("MobilizedRole", "INFANTRY_RIFLEMAN");
        tag.m_128362_("SourceVillager", villager.m_20148_());
        recruit.getPersistentData().m_128365_("HosCivilianMobilization", tag);

        // The level's random source picks one of two gun ids with an even chance.
        String gunId = level.f_46441_.m_188499_() ? "ww2:kar98k" : "ww2:m1garand";
        ItemStack rifle = QuartermasterSupplyPackages.createLoadedGun(gunId);
        // If the loaded gun stack comes back empty, the recruit keeps whatever finalisation gave
        // it. A drop chance of 0 keeps the rifle from dropping when the recruit dies.
        if (!rifle.m_41619_()) {
            recruit.m_8061_(EquipmentSlot.MAINHAND, rifle);
            recruit.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        }

        // The villager is removed before the recruit is added, so both never exist together. Its
        // UUID is still readable afterwards for the log line.
        villager.m_146870_();
        level.m_7967_(recruit);
        // Each conversion adds 2 to the morale record at the villager's former block position.
        VillageMoraleData.get(level).adjust(pos, 2);

        level.m_5594_(null, levazim.m_20183_(), SoundEvents.f_12575_, SoundSource.NEUTRAL, 1.0F, 0.95F);
        player.m_5661_(Component.m_237113_("Levazim Subayi bir issiz koyluyu Infantry Rifleman olarak egitti.").m_130940_(ChatFormatting.GREEN), false);
        HosRecruitsCompat.LOGGER.info(
                "[HOS] Quartermaster Noble shift egitimi: player={} villager={} recruit={}",
                player.m_36316_().getName(),
                villager.m_20148_(),
                recruit.m_20148_()
        );
        return true;
    }
}
