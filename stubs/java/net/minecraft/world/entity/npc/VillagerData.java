// Stand-in for Minecraft 1.20.1, not the real game: a villager's type, profession and level.
package net.minecraft.world.entity.npc;

public record VillagerData(VillagerType type, VillagerProfession profession, int level) {
    /** getType */
    public VillagerType m_35560_() {
        return type;
    }

    /** getProfession */
    public VillagerProfession m_35571_() {
        return profession;
    }

    /** getLevel */
    public int m_35576_() {
        return level;
    }

    /** setProfession */
    public VillagerData m_35565_(VillagerProfession newProfession) {
        return new VillagerData(type, newProfession, level);
    }
}
