// Stand-in for Minecraft 1.20.1, not the real game: turns a mob's head and body toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt */
    public void m_24960_(Entity entity, float maxYawChange, float maxPitchChange) {
        double dx = entity.m_20185_() - mob.m_20185_();
        double dy = entity.m_20188_() - mob.m_20188_();
        double dz = entity.m_20189_() - mob.m_20189_();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        // Turns the mob at once, unlike Minecraft, which stores the point and turns the head
        // later.
        mob.setRot(rotateToward(mob.m_146908_(), yaw, maxYawChange), rotateToward(mob.m_146909_(), pitch, maxPitchChange));
    }

    private static float rotateToward(float from, float to, float max) {
        float diff = ((to - from) % 360 + 540) % 360 - 180;
        return from + Math.max(-max, Math.min(max, diff));
    }
}
