// Stand-in for Minecraft's DefaultAttributes: which entity types have default attributes (the living ones).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private DefaultAttributes() {
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return type.isLiving();
    }
}
