// Stand-in for Minecraft's SpawnEggItem: a spawn egg, findable from the entity type it spawns.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_TYPE = new IdentityHashMap<>();

    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
        BY_TYPE.put(type, this);
    }

    /** The spawn egg of {@code type}, if it has one. */
    public static Optional<Holder<Item>> byId(EntityType<?> type) {
        Items.bootstrap();
        SpawnEggItem egg = type == null ? null : BY_TYPE.get(type);
        return egg == null ? Optional.empty() : Optional.of(egg.builtInRegistryHolder());
    }
}
