/*
 * Keeps a mob that holds a TaCZ gun (as TaczApiHelper.isTaczGun reports) at range from its target
 * and drives drawing, aiming, firing, bolting and reloading through TaczApiHelper calls on an
 * operator object. m_8036_ and m_8045_ return true only with the API available, a living target, a
 * gun in hand and the target within range. m_8056_ resets state and draws, m_8041_ turns aim off
 * and resets, and m_8037_ does the per-tick work. Each m_8037_ pass runs a gun-change check, a
 * draw wait, a one-time auto-mode request, look and movement, an ammo check, a chain of cooldown
 * gates, then shootAtTarget. Burst counters and tick timers in fields carry pacing from one pass
 * to the next.
 */
package com.fenvetro.hosrecruitscompat.goals;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;
import com.fenvetro.hosrecruitscompat.compat.RecruitsApiHelper;
import com.fenvetro.hosrecruitscompat.compat.TaczApiHelper;

import java.util.EnumSet;
import java.util.Locale;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

public class TaczGunAttackGoal extends Goal {

    /**
     * Distance bands for regular shooters: m_8036_ needs the target within 36, handleMovement
     * approaches beyond 18 and backs off under 5.
     */
    private static final double DEFAULT_MAX_ATTACK_DIST = 36.0;
    private static final double DEFAULT_IDEAL_ATTACK_DIST = 18.0;
    private static final double DEFAULT_MIN_ATTACK_DIST = 5.0;

    /**
     * Wider bands picked by the constructor when marksmanRange is true: start within 80, approach
     * beyond 42, retreat under 8.
     */
    private static final double MARKSMAN_MAX_ATTACK_DIST = 80.0;
    private static final double MARKSMAN_IDEAL_ATTACK_DIST = 42.0;
    private static final double MARKSMAN_MIN_ATTACK_DIST = 8.0;

    private static final double MOVE_SPEED = 0.85;
    private static final int BURST_SHOTS_MIN = 2;
    private static final int BURST_SHOTS_MAX = 4;
    private static final int BURST_CD_MIN = 8;
    private static final int BURST_CD_MAX = 18;
    private static final int SEMI_MIN_DELAY_TICKS = 7;
    private static final int BOLT_RETRY_DELAY_TICKS = 4;

    /**
     * Tick budgets: a reload or draw that has not finished after this many counted passes is
     * issued again.
     */
    private static final int RELOAD_TIMEOUT = 140;
    private static final int DRAW_TIMEOUT = 60;
    private static final int ACCURACY_LEVEL_SOFT_CAP = 20;
    private static final int ACCURACY_XP_SOFT_CAP = 250;
    /**
     * Spread multiplier runs linearly from 3.0 at no experience to 0.4 at full, plus an extra
     * penalty of up to 26 degrees that falls off with the square of inexperience.
     */
    private static final double NOVICE_SPREAD_MULTIPLIER = 3.0;
    private static final double VETERAN_SPREAD_MULTIPLIER = 0.4;
    private static final double NOVICE_EXTRA_SPREAD_DEGREES = 26.0;

    private final Mob mob;
    private final boolean marksmanRange;
    private final double maxAttackDist;
    private final double idealAttackDist;
    private final double minAttackDist;
    private LivingEntity target;

    /**
     * Handle returned by TaczApiHelper.getOperator, passed to every draw, aim, shoot, bolt and
     * reload call; null until obtained.
     */
    private Object operator = null;
    /**
     * Snapshot of the held stack and its gun id taken at the last draw, compared each tick to
     * detect a weapon swap.
     */
    private ItemStack lastGunStack = ItemStack.f_41583_;
    private String lastGunId = "";
    private boolean isDrawing = false;
    private boolean isReloading = false;
    private boolean triedAutoMode = false;
    private int drawTimeoutTimer = 0;
    private int reloadTimeoutTimer = 0;
    private int shotsInBurst = 0;
    /**
     * Shots allowed before a BURST-mode pause; rerolled after each full burst and on reset.
     */
    private int maxShotsThisBurst;
    private int burstCooldownTimer = 0;
    private int fireRateTimer = 0;

    public TaczGunAttackGoal(Mob mob) {
        this(mob, false);
    }

    public TaczGunAttackGoal(Mob mob, boolean marksmanRange) {
        this.mob = mob;
        this.marksmanRange = marksmanRange;
        this.maxAttackDist = marksmanRange ? MARKSMAN_MAX_ATTACK_DIST : DEFAULT_MAX_ATTACK_DIST;
        this.idealAttackDist = marksmanRange ? MARKSMAN_IDEAL_ATTACK_DIST : DEFAULT_IDEAL_ATTACK_DIST;
        this.minAttackDist = marksmanRange ? MARKSMAN_MIN_ATTACK_DIST : DEFAULT_MIN_ATTACK_DIST;
        this.maxShotsThisBurst = randomBurstCount();
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    // ── Yardımcılar
    private boolean holdingTaczGun() {
        return TaczApiHelper.isTaczGun(mob.m_21205_().m_41720_());
    }

    private int randomBurstCount() {
        // Bound passed to m_188503_ is (4 - 2) + 1 = 3, and the result is offset by
        // BURST_SHOTS_MIN.
        return BURST_SHOTS_MIN + mob.m_217043_().m_188503_((BURST_SHOTS_MAX - BURST_SHOTS_MIN) + 1);
    }

    private int randomBurstCooldown() {
        return BURST_CD_MIN + mob.m_217043_().m_188503_((BURST_CD_MAX - BURST_CD_MIN) + 1);
    }

    // ── draw()
    private void tryDrawGun() {
        // Fetches a fresh operator on every draw, so a swapped gun also gets a fresh handle; with
        // no operator the draw is skipped and m_8037_ retries getOperator later.
        operator = TaczApiHelper.getOperator(mob);
        if (operator == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] operator null! Entity: {}", mob.m_20148_());
            return;
        }
        ItemStack gun = mob.m_21205_();
        lastGunStack = gun.m_41777_();
        lastGunId = TaczApiHelper.getGunId(gun);
        // Clearing this lets m_8037_ request auto mode once more for the newly drawn gun.
        triedAutoMode = false;
        TaczApiHelper.draw(operator, () -> gun);
        TaczApiHelper.playDrawSound(mob, gun);
        isDrawing = true;
        // Starts the 60-tick guard that m_8037_ counts down while the draw cooldown stays
        // positive.
        drawTimeoutTimer = DRAW_TIMEOUT;
        HosRecruitsCompat.LOGGER.debug("[HOS] draw() çağrıldı: {} gun={}",
                mob.m_20148_(), lastGunId);
    }

    private void resetState() {
        operator = null;
        lastGunStack = ItemStack.f_41583_;
        lastGunId = "";
        isDrawing = false;
        isReloading = false;
        triedAutoMode = false;
        drawTimeoutTimer = 0;
        reloadTimeoutTimer = 0;
        shotsInBurst = 0;
        // A new burst size is drawn rather than zeroed so the next burst has a valid limit.
        maxShotsThisBurst = randomBurstCount();
        burstCooldownTimer = 0;
        fireRateTimer = 0;
    }

    // ── Goal yaşam döngüsü
    @Override
    public boolean m_8036_() {
        if (!TaczApiHelper.isAvailable())
            return false;
        target = mob.m_5448_();
        if (target == null || !target.m_6084_())
            return false;
        if (!holdingTaczGun())
            return false;
        // Same checks as m_8045_ but with the tighter range, e.g. 36 against 45 for a regular
        // shooter.
        return mob.m_20270_(target) <= maxAttackDist;
    }

    @Override
    public boolean m_8045_() {
        if (!TaczApiHelper.isAvailable())
            return false;
        target = mob.m_5448_();
        if (target == null || !target.m_6084_())
            return false;
        if (!holdingTaczGun())
            return false;
        // 25% slack over the start range (36 to 45, or 80 to 100 for marksmen) means a target
        // hovering near the edge does not flip this result every tick.
        return mob.m_20270_(target) <= maxAttackDist * 1.25;
    }

    @Override
    public void m_8056_() {
        resetState();
        mob.m_21561_(true);
        // resetState must run first because tryDrawGun only fills operator and the gun snapshot
        // and leaves the timers alone.
        tryDrawGun();
    }

    @Override
    public void m_8041_() {
        mob.m_21561_(false);
        mob.m_21573_().m_26573_();
        // Aim is only turned off when an operator was obtained; resetState afterwards drops the
        // handle.
        if (operator != null)
            TaczApiHelper.aim(operator, false);
        resetState();
    }

    // ── Tick
    @Override
    public void m_8037_() {
        if (mob.m_9236_().m_5776_())
            return;

        target = mob.m_5448_();
        if (target == null || !target.m_6084_())
            return;

        ItemStack gunStack = mob.m_21205_();
        if (!TaczApiHelper.isTaczGun(gunStack.m_41720_()))
            return;

        // Silah değiştiğinde yeniden çek
        String currentGunId = TaczApiHelper.getGunId(gunStack);
        // Any of three differences counts as a swap: an empty snapshot, a stack that fails
        // m_41656_ against it, or a different gun id; the redraw ends this tick.
        boolean gunChanged = lastGunStack.m_41619_()
                || !ItemStack.m_41656_(gunStack, lastGunStack)
                || !currentGunId.equals(lastGunId);
        if (gunChanged) {
            tryDrawGun();
            return;
        }

        if (operator == null) {
            operator = TaczApiHelper.getOperator(mob);
            if (operator == null)
                return;
        }

        // Draw koruması
        if (isDrawing) {
            // While the synced draw cooldown is positive nothing else runs; once it reaches zero,
            // aim is switched on exactly once because isDrawing is then cleared.
            long drawCd = TaczApiHelper.getSynDrawCoolDown(operator);
            if (drawCd > 0) {
                // Çekme süresi aşılırsa draw() tekrar çağrılır
                if (--drawTimeoutTimer <= 0) {
                    tryDrawGun();
                }
                return;
            }
            isDrawing = false;
            TaczApiHelper.aim(operator, true);
        }

        // ── Tam otomatik modu ayarla (yalnızca bir kez) ──
        if (!triedAutoMode) {
            triedAutoMode = true;
            TaczApiHelper.ensureAutoMode(operator, gunStack);
        }

        mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
        handleMovement();

        // Mermi durumu
        int ammo = TaczApiHelper.getCurrentAmmoCount(gunStack);
        boolean hasBulletInBarrel = TaczApiHelper.hasBulletInBarrel(gunStack);

        // Reload is triggered only when both the magazine count is zero and the barrel is empty; a
        // chambered round alone still allows firing.
        if (ammo == 0 && !hasBulletInBarrel) {
            handleReload();
            return;
        }
        // Reloading ends as soon as either the magazine or the barrel holds a round, so a later
        // empty state issues a fresh reload.
        if (isReloading && (ammo > 0 || hasBulletInBarrel))
            isReloading = false;

        // Bolt/cooldown koruması
        if (TaczApiHelper.getSynIsBolting(operator))
            return;
        if (TaczApiHelper.getSynShootCoolDown(operator) > 0)
            return;

        if (burstCooldownTimer > 0) {
            burstCooldownTimer--;
            return;
        }
        if (fireRateTimer > 0) {
            fireRateTimer--;
            return;
        }

        // Timers are already spent when m_142582_ fails here, so the shot fires on the first tick
        // it passes.
        if (!mob.m_142582_(target))
            return;

        shootAtTarget(gunStack);
    }

    // ── Ateş
    private void shootAtTarget(ItemStack gunStack) {
        double dx = target.m_20185_() - mob.m_20185_();
        double dy = target.m_20188_() - mob.m_20188_();
        double dz = target.m_20189_() - mob.m_20189_();
        // Horizontal distance is used for pitch so elevation is measured against ground distance
        // rather than full 3D distance.
        double hDist = Math.sqrt(dx * dx + dz * dz);

        float baseSpread;
        if (marksmanRange) {
            baseSpread = TaczApiHelper.isAutoFireMode(gunStack) ? 1.35f : 0.75f;
        } else {
            baseSpread = TaczApiHelper.isAutoFireMode(gunStack) ? 1.8f : 1.2f;
        }
        float spread = getExperienceAdjustedSpread(baseSpread);
        // Negative pitch aims upward: a target 2 higher at 2 horizontal gives -45 degrees; each
        // random term minus 0.5 is scaled by spread, shifting the angle by up to half the spread
        // either way.
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, hDist))
                + (mob.m_217043_().m_188501_() - 0.5f) * spread;
        // Yaw from atan2(-dx, dz): a target straight along +z gives 0, one along +x gives -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz))
                + (mob.m_217043_().m_188501_() - 0.5f) * spread;

        // Upper-casing with Locale.ROOT keeps the string match below independent of the returned
        // case and of the default locale.
        String result = TaczApiHelper.shoot(operator, pitch, yaw).toUpperCase(Locale.ROOT);

        switch (result) {
            case "SUCCESS" -> onSuccessfulShot(gunStack);
            case "NEED_BOLT" -> {
                TaczApiHelper.bolt(operator);
                TaczApiHelper.playBoltSound(mob, gunStack);
                fireRateTimer = BOLT_RETRY_DELAY_TICKS;
                HosRecruitsCompat.LOGGER.debug("[HOS] {} bolt() çağrıldı: {}",
                        mob.m_20148_(), TaczApiHelper.getGunId(gunStack));
            }
            case "NO_AMMO" -> handleReload();
            // States the gun reports as busy retry after 1 tick; any unrecognised result waits 3.
            case "IS_BOLTING", "IS_DRAWING", "IS_RELOADING", "COOL_DOWN" -> fireRateTimer = 1;
            default -> fireRateTimer = 3;
        }
    }

    private void onSuccessfulShot(ItemStack gunStack) {
        TaczApiHelper.playShootSound(mob, gunStack);
        String fireMode = TaczApiHelper.getFireModeName(gunStack);
        fireRateTimer = getFireDelayTicks(gunStack, fireMode);

        // AUTO fires continuously at the RPM-based delay with no burst pauses, so the burst
        // counters are cleared each shot.
        if ("AUTO".equals(fireMode)) {
            shotsInBurst = 0;
            burstCooldownTimer = 0;
            return;
        }
        if ("BURST".equals(fireMode)) {
            // After 2 to 4 BURST shots the counter resets, a new limit is drawn and a pause of 8
            // plus a draw with bound 11 ticks starts.
            shotsInBurst++;
            if (shotsInBurst >= maxShotsThisBurst) {
                shotsInBurst = 0;
                maxShotsThisBurst = randomBurstCount();
                burstCooldownTimer = randomBurstCooldown();
            }
            return;
        }
        shotsInBurst = 0;
    }

    private float getExperienceAdjustedSpread(float baseSpread) {
        int xpLevel = RecruitsApiHelper.getRecruitXpLevel(mob);
        int xp = RecruitsApiHelper.getRecruitXp(mob);
        // Level weighs 85% and raw XP 15%: level 10 with 125 XP gives progress 0.5, multiplier 3 -
        // 2.6*0.5 = 1.7, penalty 26*0.25 = 6.5, so base 1.2 becomes 8.54 degrees; level 0 gives
        // 29.6 and full experience gives 0.48.
        double levelProgress = clamp(xpLevel / (double) ACCURACY_LEVEL_SOFT_CAP, 0.0, 1.0);
        double xpProgress = clamp(xp / (double) ACCURACY_XP_SOFT_CAP, 0.0, 1.0);
        double experienceProgress = clamp(levelProgress * 0.85 + xpProgress * 0.15, 0.0, 1.0);
        double inexperience = 1.0 - experienceProgress;
        double spreadMultiplier = NOVICE_SPREAD_MULTIPLIER
                - (NOVICE_SPREAD_MULTIPLIER - VETERAN_SPREAD_MULTIPLIER) * experienceProgress;
        double novicePenalty = NOVICE_EXTRA_SPREAD_DEGREES * inexperience * inexperience;
        return (float) (baseSpread * spreadMultiplier + novicePenalty);
    }

    private int getFireDelayTicks(ItemStack gunStack, String fireMode) {
        // RPM is floored at 1 so a zero or negative value cannot divide by zero; rpm 600 gives
        // ceil(2.0) = 2 ticks.
        int rpm = Math.max(1, TaczApiHelper.getRPM(gunStack));
        int ticks = (int) Math.ceil(1200.0 / rpm);
        if ("AUTO".equals(fireMode)) {
            return clamp(ticks, 1, 4);
        }
        if ("BURST".equals(fireMode)) {
            return clamp(ticks, 1, 6);
        }
        // Any mode other than AUTO or BURST waits at least 7 ticks, e.g. rpm 300 gives 4 and is
        // raised to 7.
        return Math.max(SEMI_MIN_DELAY_TICKS, ticks);
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private void handleReload() {
        if (!isReloading) {
            TaczApiHelper.reload(operator);
            // The last argument tells the sound call whether the barrel is empty.
            TaczApiHelper.playReloadSound(mob, mob.m_21205_(), !TaczApiHelper.hasBulletInBarrel(mob.m_21205_()));
            isReloading = true;
            reloadTimeoutTimer = RELOAD_TIMEOUT;
            HosRecruitsCompat.LOGGER.debug("[HOS] {} reload() çağrıldı.", mob.m_20148_());
        } else if (--reloadTimeoutTimer <= 0) {
            TaczApiHelper.reload(operator);
            TaczApiHelper.playReloadSound(mob, mob.m_21205_(), !TaczApiHelper.hasBulletInBarrel(mob.m_21205_()));
            reloadTimeoutTimer = RELOAD_TIMEOUT;
            HosRecruitsCompat.LOGGER.debug("[HOS] {} reload timeout, tekrar reload().",
                    mob.m_20148_());
        }
    }

    private void handleMovement() {
        if (target == null)
            return;
        double dist = mob.m_20270_(target);
        // Between minAttackDist and idealAttackDist (5 to 18 by default) the mob holds position
        // via m_26573_.
        if (dist > idealAttackDist) {
            mob.m_21573_().m_5624_(target, MOVE_SPEED);
            return;
        }
        if (dist < minAttackDist) {
            double awayX = mob.m_20185_() - target.m_20185_();
            double awayZ = mob.m_20189_() - target.m_20189_();
            double len = Math.sqrt(awayX * awayX + awayZ * awayZ);
            // The 0.01 length check avoids dividing by near zero when the mob stands almost
            // directly above or below the target; the retreat point lies 8 blocks further along
            // the horizontal line from the target through the mob.
            if (len > 0.01)
                mob.m_21573_().m_26519_(
                        mob.m_20185_() + awayX / len * 8,
                        mob.m_20186_(),
                        mob.m_20189_() + awayZ / len * 8,
                        MOVE_SPEED);
            return;
        }
        mob.m_21573_().m_26573_();
    }
}
