// Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries of blocks, items, entity types and sounds.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    // Each registry loads the class holding its constants on first lookup. Blocks and items are
    // defaulted to air: an unknown id gives air, an unregistered value gives minecraft:air.
    public static final Registry<Block> BLOCK =
            new Registry<Block>(Registries.BLOCK, Identifier.withDefaultNamespace("air")).bootstrapWith(Blocks::bootstrap);
    public static final Registry<Item> ITEM =
            new Registry<Item>(Registries.ITEM, Identifier.withDefaultNamespace("air")).bootstrapWith(Items::bootstrap);
    public static final Registry<EntityType<?>> ENTITY_TYPE =
            new Registry<EntityType<?>>(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("pig"))
                    .bootstrapWith(BuiltInRegistries::bootstrapEntityTypes);
    public static final Registry<SoundEvent> SOUND_EVENT =
            new Registry<SoundEvent>(Registries.SOUND_EVENT).bootstrapWith(SoundEvents::bootstrap);

    private BuiltInRegistries() {
    }

    private static void bootstrapEntityTypes() {
        EntityTypes.bootstrap();
        Items.bootstrap(); // spawn eggs
    }
}
