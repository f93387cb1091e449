// Stand-in for Minecraft 1.20.1, not the real game: a villager's biome kind.
package net.minecraft.world.entity.npc;

public record VillagerType(String name) {
    public static final VillagerType PLAINS = new VillagerType("plains");

    @Override
    public String toString() {
        return name;
    }
}
