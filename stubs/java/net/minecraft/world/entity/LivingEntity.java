// Stand-in for Minecraft 1.20.1, not the real game: an entity with health, attributes and
// equipment. Hurting it posts LivingHurtEvent, and LivingDeathEvent when it dies; each tick posts
// LivingTickEvent first.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain brain = new Brain();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_.defaultValue()));
        attributes.put(Attributes.f_22279_, new AttributeInstance(Attributes.f_22279_.defaultValue()));
        this.health = m_21233_();
    }

    protected void addAttribute(Attribute attribute, double baseValue) {
        attributes.put(attribute, new AttributeInstance(baseValue));
    }

    /** getAttribute: null when this entity has none of that kind. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) attributes.get(Attributes.f_22276_).m_22115_();
    }

    /** heal */
    public void m_5634_(float amount) {
        if (m_6084_()) {
            m_21153_(health + amount);
        }
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** isBaby */
    public boolean m_6162_() {
        return false;
    }

    /** getBrain */
    public Brain m_6274_() {
        return brain;
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** hurt */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) {
            return false;
        }
        // Only LivingHurtEvent is posted here. Minecraft with Forge also posts LivingAttackEvent
        // first and LivingDamageEvent later, and applies armour, absorption and the pause against
        // new hits.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) {
            return false;
        }
        health = Math.max(0.0F, health - event.getAmount());
        if (health <= 0.0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            // This discards the entity at once. In Minecraft a dead entity stays about twenty
            // ticks for its death animation before removal.
            m_146870_();
        }
        return true;
    }

    /** hasLineOfSight: no solid block on the line between the two eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        double dx = other.m_20185_() - m_20185_();
        double dy = other.m_20188_() - m_20188_();
        double dz = other.m_20189_() - m_20189_();
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 128.0) {
            return false;
        }
        // This samples every half block and treats any non-air block as blocking. Minecraft clips
        // a ray against collision shapes, so blocks without collision do not block there.
        for (double step = 0.5; step < length; step += 0.5) {
            double t = step / length;
            var pos = net.minecraft.core.BlockPos.containing(m_20185_() + dx * t, m_20188_() + dy * t, m_20189_() + dz * t);
            if (m_9236_().m_8055_(pos).m_60734_() != Blocks.AIR) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        aiStep();
    }

    protected void aiStep() {
    }
}
