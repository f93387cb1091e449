/*
 * Holds a villager's six stat scores and a set of traits, stored as tags under ROOT in the
 * villager's persistent data. getOrCreate is the entry point. On first use it calls generate to
 * roll random stats and traits and writes them with save. After that it rebuilds the profile from
 * the tag with load. Instances never change after construction, and trait sets are copied both in
 * and out.
 */
package com.fenvetro.hosrecruitscompat.mobilization;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.Villager;

public final class CivilianProfile {
    /**
     * Tag key under which the whole profile sits in the villager's persistent data; save writes
     * and load reads the compound stored there.
     */
    public static final String ROOT = "HosCivilianMobilization";

    private static final String PROFILE_GENERATED = "ProfileGenerated";
    private static final String COURAGE = "Courage";
    private static final String DISCIPLINE = "Discipline";
    private static final String STAMINA = "Stamina";
    private static final String LOYALTY = "Loyalty";
    private static final String INTELLIGENCE = "Intelligence";
    private static final String MORALE = "Morale";
    private static final String TRAITS = "Traits";

    public final int courage;
    public final int discipline;
    public final int stamina;
    public final int loyalty;
    public final int intelligence;
    public final int morale;
    /**
     * Kept private and copied both in the constructor and in traits(), so a profile's traits
     * cannot change after construction.
     */
    private final EnumSet<Trait> traits;

    private CivilianProfile(int courage, int discipline, int stamina, int loyalty, int intelligence, int morale, EnumSet<Trait> traits) {
        this.courage = courage;
        this.discipline = discipline;
        this.stamina = stamina;
        this.loyalty = loyalty;
        this.intelligence = intelligence;
        this.morale = morale;
        this.traits = EnumSet.copyOf(traits);
    }

    /**
     * Returns the stored profile. It first generates and persists one when the ProfileGenerated
     * flag, which save sets to true, is not yet true in the tag.
     */
    public static CivilianProfile getOrCreate(Villager villager) {
        CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
        if (!root.m_128471_(PROFILE_GENERATED)) {
            // save fills the tag and returns it. The tag is then put back under ROOT, so the next
            // call sees the flag and loads instead of rolling new stats.
            root = generate(villager.m_217043_()).save(root);
            villager.getPersistentData().m_128365_(ROOT, root);
        }

        return load(root);
    }

    /**
     * Stats are read exactly as stored, with no clamp; only the traits are checked.
     */
    public static CivilianProfile load(CompoundTag root) {
        EnumSet<Trait> loadedTraits = EnumSet.noneOf(Trait.class);
        // 8 is the NBT string tag type
        ListTag list = root.m_128437_(TRAITS, 8);
        for (int i = 0; i < list.size(); i++) {
            try {
                // Names are upper-cased with Locale.ROOT, so a stored "patriotic" still matches
                // PATRIOTIC under any JVM locale. A name that matches no constant throws
                // IllegalArgumentException and is skipped.
                loadedTraits.add(Trait.valueOf(list.m_128778_(i).toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Keeps the rule that a profile has at least one trait. A tag with no readable traits
        // loads as FARMER_SON, but without the stamina bonus that generate would have added.
        if (loadedTraits.isEmpty()) {
            loadedTraits.add(Trait.FARMER_SON);
        }

        return new CivilianProfile(
            root.m_128451_(COURAGE),
            root.m_128451_(DISCIPLINE),
            root.m_128451_(STAMINA),
            root.m_128451_(LOYALTY),
            root.m_128451_(INTELLIGENCE),
            root.m_128451_(MORALE),
            loadedTraits
        );
    }

    public CompoundTag save(CompoundTag root) {
        root.m_128379_(PROFILE_GENERATED, true);
        root.m_128405_(COURAGE, this.courage);
        root.m_128405_(DISCIPLINE, this.discipline);
        root.m_128405_(STAMINA, this.stamina);
        root.m_128405_(LOYALTY, this.loyalty);
        root.m_128405_(INTELLIGENCE, this.intelligence);
        root.m_128405_(MORALE, this.morale);

        ListTag list = new ListTag();
        // Traits are written by enum name, the form that load's valueOf expects; renaming a
        // constant makes old saves drop that trait.
        for (Trait trait : this.traits) {
            list.add(StringTag.m_129297_(trait.name()));
        }
        root.m_128365_(TRAITS, list);
        return root;
    }

    public boolean hasTrait(Trait trait) {
        return this.traits.contains(trait);
    }

    public Set<Trait> traits() {
        return EnumSet.copyOf(this.traits);
    }

    private static CivilianProfile generate(RandomSource random) {
        // One trait is always drawn. A second draw happens when the random float is below 0.18F,
        // and it may repeat the first, in which case the set stays at one trait.
        EnumSet<Trait> generatedTraits = EnumSet.of(Trait.values()[random.m_188503_(Trait.values().length)]);
        if (random.m_188501_() < 0.18F) {
            generatedTraits.add(Trait.values()[random.m_188503_(Trait.values().length)]);
        }

        int courage = roll(random);
        int discipline = roll(random);
        int stamina = roll(random);
        int loyalty = roll(random);
        int intelligence = roll(random);
        int morale = roll(random);

        // Trait bonuses are added before clamping, and with two traits both apply; for example
        // PATRIOTIC plus NATURAL_LEADER gives loyalty +20.
        if (generatedTraits.contains(Trait.FARMER_SON)) {
            stamina += 8;
        }
        if (generatedTraits.contains(Trait.FORMER_HUNTER)) {
            discipline += 10;
            intelligence += 5;
        }
        if (generatedTraits.contains(Trait.MECHANIC_APPRENTICE)) {
            intelligence += 10;
        }
        if (generatedTraits.contains(Trait.PATRIOTIC)) {
            loyalty += 12;
            morale += 8;
        }
        if (generatedTraits.contains(Trait.COWARDLY)) {
            courage -= 12;
        }
        if (generatedTraits.contains(Trait.SMUGGLER)) {
            intelligence += 5;
            loyalty -= 5;
        }
        if (generatedTraits.contains(Trait.NATURAL_LEADER)) {
            discipline += 8;
            loyalty += 8;
        }

        return new CivilianProfile(
            clamp(courage),
            clamp(discipline),
            clamp(stamina),
            clamp(loyalty),
            clamp(intelligence),
            clamp(morale),
            generatedTraits
        );
    }

    private static int roll(RandomSource random) {
        return 35 + random.m_188503_(46);
    }

    /**
     * Keeps every stat within 1..100, so 105 becomes 100 and -3 becomes 1.
     */
    private static int clamp(int value) {
        return Math.max(1, Math.min(100, value));
    }

    public enum Trait {
        FARMER_SON,
        FORMER_HUNTER,
        MECHANIC_APPRENTICE,
        PATRIOTIC,
        COWARDLY,
        SMUGGLER,
        NATURAL_LEADER
    }
}
