// Stand-in for Minecraft 1.20.1, not the real game: walks a mob straight toward a point or an
// entity, at its movement speed times the asked speed, on flat ground.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double targetX;
    private double targetZ;
    private double speed;
    private boolean moving;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo an entity */
    public boolean m_5624_(Entity entity, double speed) {
        this.targetEntity = entity;
        this.speed = speed;
        this.moving = true;
        return true;
    }

    /** moveTo a point */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetX = x;
        this.targetZ = z;
        this.speed = speed;
        this.moving = true;
        return true;
    }

    /** stop */
    public void m_26573_() {
        moving = false;
        targetEntity = null;
    }

    /** tick */
    public void m_7638_() {
        if (!moving) {
            return;
        }
        double goalX = targetEntity != null ? targetEntity.m_20185_() : targetX;
        double goalZ = targetEntity != null ? targetEntity.m_20189_() : targetZ;
        double dx = goalX - mob.m_20185_();
        double dz = goalZ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = speed * mob.m_21051_(Attributes.f_22279_).m_22115_();
        if (distance <= Math.max(step, targetEntity != null ? 1.5 : 0.1)) {
            moving = false;
            return;
        }
        mob.m_6034_(mob.m_20185_() + dx / distance * step, mob.m_20186_(), mob.m_20189_() + dz / distance * step);
    }
}
