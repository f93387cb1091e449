// Stand-in for Minecraft 1.20.1, not the real game: the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    /** starve */
    public DamageSource m_269064_() {
        return new DamageSource(null, null);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource(attacker, attacker);
    }
}
