/*
 * Hooks recruits and quartermasters as they join the world, take damage and tick, all on the
 * server and only when the Recruits integration is available. On joining, each gets the WW2
 * display name; recruits, when TaCZ is present, also get a gun attack goal, and bowmen or
 * crossbowmen get a wider follow range. When a recruit holding a TaCZ gun damages something, it
 * earns a fixed amount of combat XP. The per-tick handler reapplies the display name, every tick
 * early in the mob's life and then periodically.
 */
package com.fenvetro.hosrecruitscompat.events;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;
import com.fenvetro.hosrecruitscompat.compat.RecruitsApiHelper;
import com.fenvetro.hosrecruitscompat.compat.TaczApiHelper;
import com.fenvetro.hosrecruitscompat.goals.TaczGunAttackGoal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hos_recruits_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RecruitEventHandler {

    /**
     * Goal priority 1 in the mob's goal selector, where lower numbers are picked first.
     */
    private static final int TACZ_GOAL_PRIORITY    = 1;
    /**
     * Only marksmen get this boost; the 36.0 in the log below is a fixed number written for other
     * recruits, not read from the mob.
     */
    private static final double MARKSMAN_FOLLOW_RANGE = 96.0;
    /**
     * XP granted per damage event, whatever the damage amount, so several low-damage hits earn
     * more than one heavy hit.
     */
    private static final int TACZ_DAMAGE_XP = 2;

    /**
     * Asker dünyaya eklenince WW2 ismini uygular ve TaCZ varsa TaczGunAttackGoal ekler.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!RecruitsApiHelper.isAvailable()) return;

        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        if (!RecruitsApiHelper.isRecruitOrQuartermaster(mob)) return;

        // Apply the WW2-style display name to both Recruits and Quartermasters.
        RecruitsApiHelper.applyWw2DisplayNameIfNeeded(mob);

        if (!RecruitsApiHelper.isRecruit(mob)) return;

        // Without TaCZ, recruits keep only the renaming and get no gun goal or range change.
        if (!TaczApiHelper.isAvailable()) return;

        boolean isMarksman = RecruitsApiHelper.isBowmanOrCrossbowman(mob);

        // Marksmen (bowmen and crossbowmen) get a wider follow range.
        if (isMarksman) {
            RecruitsApiHelper.boostFollowRangeIfNeeded(mob, MARKSMAN_FOLLOW_RANGE);
        }

        // The goal is added on each join event for a recruit; it receives the marksman flag
        // computed just above.
        mob.f_21345_.m_25352_(TACZ_GOAL_PRIORITY, new TaczGunAttackGoal(mob, isMarksman));
        HosRecruitsCompat.LOGGER.info(
                "[HOS] TaczGunAttackGoal (p{}) -> {} [{}] marksman={} range={}",
                TACZ_GOAL_PRIORITY,
                mob.m_6095_().m_147048_(),
                mob.m_20148_(),
                isMarksman,
                isMarksman ? MARKSMAN_FOLLOW_RANGE : 36.0);
    }

    /**
     * Grants combat XP to a recruit that deals damage while holding a TaCZ gun.
     * The attacker is the damage source entity, or the owner of the direct projectile.
     */
    @SubscribeEvent
    public static void onTaczRecruitDamage(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;
        // Cancelled or non-positive damage earns no XP, because another handler may already have
        // nullified the hit.
        if (event.isCanceled() || event.getAmount() <= 0.0F) return;
        if (!RecruitsApiHelper.isAvailable() || !TaczApiHelper.isAvailable()) return;

        // The attacker is the source's causing entity when present, otherwise the owner of the
        // direct projectile, otherwise the direct entity itself.
        Entity attacker = resolveDamageOwner(event.getSource().m_7639_(), event.getSource().m_7640_());
        if (!(attacker instanceof Mob recruit)) return;
        // A recruit that hurts itself gains nothing.
        if (recruit == target) return;
        if (!RecruitsApiHelper.isRecruit(recruit)) return;
        // Only the main-hand item at the moment of the hit counts; a gun in the offhand earns no
        // XP.
        if (!TaczApiHelper.isTaczGun(recruit.m_21205_().m_41720_())) return;

        RecruitsApiHelper.addCombatXpAndCheckLevel(recruit, TACZ_DAMAGE_XP);
    }

    /**
     * Example: a projectile with no causing entity and no owner resolves to the projectile itself,
     * which is not a Mob, so the caller gives no XP.
     */
    private static Entity resolveDamageOwner(Entity sourceEntity, Entity directEntity) {
        if (sourceEntity != null) {
            return sourceEntity;
        }
        if (directEntity instanceof Projectile projectile) {
            Entity owner = projectile.m_19749_();
            if (owner != null) {
                return owner;
            }
        }
        return directEntity;
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!RecruitsApiHelper.isAvailable()) return;

        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!RecruitsApiHelper.isRecruitOrQuartermaster(mob)) return;
        // Every tick for the first 100 ticks, then every 40 ticks.
        if (mob.f_19797_ <= 100 || mob.f_19797_ % 40 == 0) {
            // With the check above, tick 120 reapplies the name (120 % 40 == 0), while ticks 101
            // to 119 and 121 to 159 are skipped.
            RecruitsApiHelper.applyWw2DisplayNameIfNeeded(mob);
        }
    }
}
