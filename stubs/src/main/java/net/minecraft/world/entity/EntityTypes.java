// Stand-in for Minecraft's EntityTypes: the entity type constants, registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = EntityType.register("player", 0.6F, 1.8F, true);
    /**
     * Typed as a bare LivingEntity here; Minecraft gives zombies, skeletons and villagers their
     * own classes.
     */
    public static final EntityType<LivingEntity> ZOMBIE = EntityType.register("zombie", 0.6F, 1.95F, true);
    public static final EntityType<LivingEntity> SKELETON = EntityType.register("skeleton", 0.6F, 1.99F, true);
    public static final EntityType<Creeper> CREEPER = EntityType.register("creeper", 0.6F, 1.7F, true);
    public static final EntityType<Animal> COW = EntityType.register("cow", 0.9F, 1.4F, true);
    public static final EntityType<Animal> PIG = EntityType.register("pig", 0.9F, 0.9F, true);
    public static final EntityType<WaterAnimal> SQUID = EntityType.register("squid", 0.8F, 0.8F, true);
    public static final EntityType<AmbientCreature> BAT = EntityType.register("bat", 0.5F, 0.9F, true);
    public static final EntityType<LivingEntity> VILLAGER = EntityType.register("villager", 0.6F, 1.95F, true);
    public static final EntityType<Entity> ITEM = EntityType.register("item", 0.25F, 0.25F, false);

    private EntityTypes() {
    }

    /** Loads (and so registers) the constants above. */
    public static void bootstrap() {
    }
}
