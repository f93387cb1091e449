// Stand-in for Minecraft 1.20.1, not the real game: a villager's job.
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
    /** NONE */
    public static final VillagerProfession f_35585_ = new VillagerProfession("none");
    /** FARMER */
    public static final VillagerProfession f_35590_ = new VillagerProfession("farmer");

    @Override
    public String toString() {
        return name;
    }
}
