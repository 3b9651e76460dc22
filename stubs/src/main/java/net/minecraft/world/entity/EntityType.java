// Stand-in for Minecraft's EntityType: a kind of entity, its size and whether it has default attributes (is alive).
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class EntityType<T extends Entity> {
    private final String name;
    private final float width;
    private final float height;
    private final boolean living;

    public EntityType(String name, float width, float height, boolean living) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.living = living;
    }

    /** Creates a type and registers it as {@code minecraft:<name>}. */
    static <T extends Entity> EntityType<T> register(String name, float width, float height, boolean living) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name),
                new EntityType<>(name, width, height, living));
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** True for living entities (the ones with default attributes). */
    public boolean isLiving() {
        return living;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
