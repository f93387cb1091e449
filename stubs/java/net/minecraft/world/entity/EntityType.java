// Stand-in for Minecraft 1.20.1, not the real game: an entity kind, which creates its entities.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Villager> f_20492_ = register("villager", new EntityType<>(Villager::new, 0.6F, 1.95F));
    public static final EntityType<Pig> f_20510_ = register("pig", new EntityType<>(Pig::new, 0.9F, 0.9F));
    public static final EntityType<Monster> ZOMBIE = register("zombie", new EntityType<>(Monster::new, 0.6F, 1.95F));
    public static final EntityType<ItemEntity> ITEM = register("item", new EntityType<>(ItemEntity::new, 0.25F, 0.25F));
    public static final EntityType<Player> PLAYER = register("player", new EntityType<>((type, level) -> null, 0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** create */
    public T m_20615_(Level level) {
        // This skips the check Minecraft makes, which returns null when the type's feature is not
        // enabled in the level.
        return factory.create(this, level);
    }

    /** toShortString: the id's path */
    public String m_147048_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        // Minecraft's entity type registry gives its default key for a type it does not hold, not
        // a fixed word.
        return id == null ? "unregistered" : id.m_135815_();
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
