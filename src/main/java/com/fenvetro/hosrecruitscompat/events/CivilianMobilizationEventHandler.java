/*
 * Server-side Forge event hooks that feed villager and recruit activity into the mobilization,
 * morale, occupation and ration systems. Living ticks and deaths are split by entity type:
 * villagers go to the trainee, morale-work and ration logic, while mobs recognized by
 * RecruitsApiHelper go to the mobilized-recruit logic. Hurting or killing a villager lowers stored
 * village morale at its position, and main-hand interactions with villagers open a profile, run a
 * civilian job or apply a trade discount.
 */
package com.fenvetro.hosrecruitscompat.events;

import com.fenvetro.hosrecruitscompat.compat.RecruitsApiHelper;
import com.fenvetro.hosrecruitscompat.mobilization.CivilianMobilizationManager;
import com.fenvetro.hosrecruitscompat.mobilization.VillageMoraleData;
import com.fenvetro.hosrecruitscompat.occupation.OccupationManager;
import com.fenvetro.hosrecruitscompat.ration.VillageRationManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hos_recruits_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CivilianMobilizationEventHandler {
    /**
     * Persistent-data key holding the game time before which another hurt-morale penalty on the
     * same villager is ignored; the cooldown of 400 ticks is 20 seconds.
     */
    private static final String NEXT_VILLAGER_HURT_MORALE_TICK = "HosNextVillagerHurtMoraleTick";
    private static final int VILLAGER_HURT_MORALE_COOLDOWN = 400;

    private CivilianMobilizationEventHandler() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // The same m_5776_ guard opens every handler here, so the work below only runs when that
        // check is false.
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (event.getEntity() instanceof Villager villager) {
            // Training, morale work and rations run on every tick for each villager; the return
            // afterwards keeps villagers out of the recruit branch.
            CivilianMobilizationManager.tickTrainee(villager);
            CivilianMobilizationManager.tickVillagerMoraleWork(villager);
            if (villager.m_9236_() instanceof ServerLevel serverLevel) {
                VillageRationManager.tickVillager(serverLevel, villager);
            }
            return;
        }

        if (event.getEntity() instanceof Mob mob && RecruitsApiHelper.isRecruitOrQuartermaster(mob)) {
            CivilianMobilizationManager.tickMobilizedRecruit(mob);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (event.getEntity() instanceof Villager victim) {
            if (victim.m_9236_() instanceof ServerLevel serverLevel) {
                // A villager death costs 8 morale at the death position and passes 6 to the
                // occupation resistance logic for that spot.
                VillageMoraleData.get(serverLevel).adjust(victim.m_20183_(), -8);
                OccupationManager.applyDeathResistance(serverLevel, victim.m_20183_(), 6);
            }
            return;
        }

        if (event.getEntity() instanceof Mob deadMob) {
            // Mobs that are neither recruits nor quartermasters are ignored.
            if (!RecruitsApiHelper.isRecruitOrQuartermaster(deadMob)) return;

            CivilianMobilizationManager.onMobilizedRecruitDeath(deadMob);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Cancelled or zero-damage hits change nothing and do not start the cooldown.
        if (event.isCanceled() || event.getAmount() <= 0.0F) return;

        if (event.getEntity() instanceof Villager victim) {
            if (victim.m_9236_() instanceof ServerLevel serverLevel) {
                // Morale loss from hurting a villager is rate-limited per villager
                long now = serverLevel.m_46467_();
                long nextAllowed = victim.getPersistentData().m_128454_(NEXT_VILLAGER_HURT_MORALE_TICK);
                if (now < nextAllowed) return;

                // The cooldown is written before the morale change: a hit at tick 1000 sets the
                // next allowed tick to 1400, so hits from 1000 to 1399 are ignored and one at 1400
                // costs another 2 morale.
                victim.getPersistentData().m_128356_(NEXT_VILLAGER_HURT_MORALE_TICK, now + VILLAGER_HURT_MORALE_COOLDOWN);
                VillageMoraleData.get(serverLevel).adjust(victim.m_20183_(), -2);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;
        // Forge fires this event once per hand, so restricting it to the main hand keeps one click
        // from acting twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof Villager villager) {
            // When m_6144_ is true the profile opens and the event is cancelled with SUCCESS, so
            // neither a job nor the trade discount runs.
            if (player.m_6144_()) {
                CivilianMobilizationManager.openCivilianProfile(player.m_284548_(), player, villager);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }

            // A true result means the job consumed the click; otherwise the discount is applied
            // and the event stays uncancelled, letting the normal villager interaction go on.
            if (CivilianMobilizationManager.handleCivilianJobInteraction(player, villager)) {
                event.setCanceled(true);
                return;
            }

            CivilianMobilizationManager.applyMoraleTradeDiscount(player, villager);
        }
    }
}
