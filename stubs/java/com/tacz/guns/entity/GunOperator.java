// Stand-in for the TACZ gun mod, not the real thing: the gun operator each living entity has. It
// works on the gun stack in the entity's main hand and times its draw, shot, reload and bolt by
// the level's clock. A shot spends the chambered round (a self-loading gun chambers the next one
// from the magazine) and hits the first living entity on its line.
package com.tacz.guns.entity;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.item.ModernKineticGunItem;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Keeps one operator per entity in a weak map, whereas TACZ mixes the operator into LivingEntity
 * itself so that fromLivingEntity is a plain cast. Draw, reload and bolt also take fixed tick
 * counts here, instead of the times a gun's pack data gives in TACZ.
 */
public final class GunOperator implements IGunOperator {
    private static final Map<LivingEntity, GunOperator> OPERATORS = new WeakHashMap<>();
    private static final int DRAW_TICKS = 10;
    private static final int RELOAD_TICKS = 30;
    private static final int BOLT_TICKS = 12;
    private static final double RANGE = 128.0;

    private final LivingEntity shooter;
    private boolean drawn;
    private boolean aiming;
    private long drawUntil;
    private long shootUntil;
    private long reloadUntil;
    private long boltUntil;

    private GunOperator(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public static synchronized GunOperator of(LivingEntity entity) {
        return OPERATORS.computeIfAbsent(entity, GunOperator::new);
    }

    private long now() {
        return shooter.m_9236_().m_46467_();
    }

    private ItemStack gun() {
        ItemStack stack = shooter.m_21205_();
        return stack.m_41720_() instanceof ModernKineticGunItem ? stack : null;
    }

    public boolean isAiming() {
        return aiming;
    }

    @Override
    public void draw(Supplier<ItemStack> gun) {
        drawn = gun.get().m_41720_() instanceof ModernKineticGunItem;
        drawUntil = now() + DRAW_TICKS;
        reloadUntil = 0;
        boltUntil = 0;
    }

    @Override
    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
        ItemStack stack = gun();
        long now = now();
        if (stack == null || !drawn) {
            return ShootResult.NOT_DRAW;
        }
        if (now < drawUntil) {
            return ShootResult.IS_DRAWING;
        }
        if (now < reloadUntil) {
            return ShootResult.IS_RELOADING;
        }
        if (now < boltUntil) {
            return ShootResult.IS_BOLTING;
        }
        if (now < shootUntil) {
            return ShootResult.COOL_DOWN;
        }
        ModernKineticGunItem.GunData data = ModernKineticGunItem.data(stack);
        CompoundTag tag = stack.m_41784_();
        int ammo = tag.m_128451_(ModernKineticGunItem.AMMO);
        if (!tag.m_128471_(ModernKineticGunItem.BARREL)) {
            return ammo > 0 && data.boltAction() ? ShootResult.NEED_BOLT : ShootResult.NO_AMMO;
        }
        boolean chamberNext = !data.boltAction() && ammo > 0;
        tag.m_128405_(ModernKineticGunItem.AMMO, chamberNext ? ammo - 1 : ammo);
        tag.m_128379_(ModernKineticGunItem.BARREL, chamberNext);
        shootUntil = now + Math.max(1, 1200 / data.rpm());
        // The shot lands at once along a ray, while TACZ spawns a bullet entity that travels, so
        // here a hit has no travel time.
        hit(pitch.get(), yaw.get(), data.damage());
        return ShootResult.SUCCESS;
    }

    /** The bullet flies from the eyes along the pitch and yaw and hurts the first living entity whose box it enters. */
    private void hit(float pitch, float yaw, float damage) {
        double x = shooter.m_20185_();
        double y = shooter.m_20188_();
        double z = shooter.m_20189_();
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(yaw);
        double[] from = {x, y, z};
        double[] dir = {-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p)};
        LivingEntity hit = null;
        double nearest = RANGE;
        List<LivingEntity> candidates = shooter.m_9236_().m_6443_(LivingEntity.class, new AABB(x, y, z, x, y, z).m_82400_(RANGE),
                entity -> entity != shooter && entity.m_6084_());
        for (LivingEntity candidate : candidates) {
            double distance = entry(candidate.m_20191_(), from, dir);
            if (distance >= 0 && distance < nearest) {
                nearest = distance;
                hit = candidate;
            }
        }
        if (hit != null && shooter.m_9236_() instanceof ServerLevel level) {
            hit.m_6469_(level.m_269111_().m_269333_(shooter), damage);
        }
    }

    /** How far along the ray it enters the box, or -1 when it misses it. */
    private static double entry(AABB box, double[] from, double[] dir) {
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double enter = 0;
        double exit = RANGE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(dir[axis]) < 1.0E-9) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return -1;
                }
                continue;
            }
            double a = (min[axis] - from[axis]) / dir[axis];
            double b = (max[axis] - from[axis]) / dir[axis];
            enter = Math.max(enter, Math.min(a, b));
            exit = Math.min(exit, Math.max(a, b));
        }
        return enter <= exit ? enter : -1;
    }

    /** Fills the magazine; an empty chamber takes a round from it. */
    @Override
    public void reload() {
        ItemStack stack = gun();
        if (stack == null) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        int magazine = ModernKineticGunItem.data(stack).magazine();
        boolean chambered = tag.m_128471_(ModernKineticGunItem.BARREL);
        if (chambered && tag.m_128451_(ModernKineticGunItem.AMMO) >= magazine) {
            return;
        }
        // The magazine fills without taking any ammo items from the shooter, unlike TACZ, which
        // loads rounds from ammo the shooter carries.
        tag.m_128405_(ModernKineticGunItem.AMMO, chambered ? magazine : magazine - 1);
        tag.m_128379_(ModernKineticGunItem.BARREL, true);
        reloadUntil = now() + RELOAD_TICKS;
    }

    @Override
    public void aim(boolean isAim) {
        this.aiming = isAim;
    }

    /** Works the bolt: an empty chamber takes the next round from the magazine. */
    @Override
    public void bolt() {
        ItemStack stack = gun();
        if (stack == null) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        int ammo = tag.m_128451_(ModernKineticGunItem.AMMO);
        if (!tag.m_128471_(ModernKineticGunItem.BARREL) && ammo > 0) {
            tag.m_128405_(ModernKineticGunItem.AMMO, ammo - 1);
            tag.m_128379_(ModernKineticGunItem.BARREL, true);
            boltUntil = now() + BOLT_TICKS;
        }
    }

    /** Moves the stack to the gun's next fire mode. */
    @Override
    public void fireSelect() {
        ItemStack stack = gun();
        if (stack == null) {
            return;
        }
        List<FireMode> modes = ModernKineticGunItem.data(stack).modes();
        int index = modes.indexOf(((ModernKineticGunItem) stack.m_41720_()).getFireMode(stack));
        stack.m_41784_().m_128359_(ModernKineticGunItem.FIRE_MODE, modes.get((index + 1) % modes.size()).name());
    }

    @Override
    public long getSynDrawCoolDown() {
        return Math.max(0, drawUntil - now());
    }

    @Override
    public long getSynShootCoolDown() {
        return Math.max(0, shootUntil - now());
    }

    @Override
    public boolean getSynIsBolting() {
        return now() < boltUntil;
    }
}
