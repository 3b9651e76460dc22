// Stand-in for Minecraft's ItemTags: the tool tags items are classified by. Items join a tag through Item.Properties.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> PICKAXES = bind("pickaxes");
    public static final TagKey<Item> AXES = bind("axes");
    public static final TagKey<Item> SHOVELS = bind("shovels");
    public static final TagKey<Item> HOES = bind("hoes");
    public static final TagKey<Item> SWORDS = bind("swords");

    private ItemTags() {
    }

    private static TagKey<Item> bind(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
