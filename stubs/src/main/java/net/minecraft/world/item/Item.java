// Stand-in for Minecraft's Item: a kind of item with its default components (stack size, durability...), tags and tool use.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    /** The item form of each block, filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final Map<DataComponentType<?>, Object> components;
    private final Set<TagKey<Item>> tags;
    private final ToolMaterial toolMaterial;
    private final TagKey<Item> toolKind;

    public Item(Properties properties) {
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(properties.components));
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(properties.tags));
        this.toolMaterial = properties.toolMaterial;
        this.toolKind = properties.toolKind;
    }

    /** The components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    public boolean is(TagKey<Item> tag) {
        // Looks in the tags given through Properties; Minecraft reads item tags from the registry
        // holder, filled from data packs.
        return tags.contains(tag);
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return "item." + BuiltInRegistries.ITEM.getKey(this).toString().replace(':', '.');
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return getName();
    }

    /**
     * How fast this item mines {@code state}: its tool tier's speed on the blocks its kind of tool
     * mines (a sword: 15 on cobweb, 1.5 elsewhere), 1 otherwise.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        if (toolKind == null || !state.getBlock().getMinedWith().contains(toolKind)) return 1.0F;
        if (toolKind == ItemTags.SWORDS) return state.is(Blocks.COBWEB) ? 15.0F : 1.5F;
        return toolMaterial.speed();
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).getPath();
    }

    /** The settings of an item. */
    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private final Set<TagKey<Item>> tags = new LinkedHashSet<>();
        private ToolMaterial toolMaterial;
        private TagKey<Item> toolKind;

        public Properties() {
            // Starts with only a stack size of 64; Minecraft's defaults also hold empty lore,
            // enchantments and attribute modifiers, a repair cost and common rarity.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        /** Makes the item damageable with {@code maxDamage} uses; such items don't stack. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties tag(TagKey<Item> tag) {
            tags.add(tag);
            return this;
        }

        /** A tool of the given tier and kind (ItemTags.PICKAXES, AXES, SHOVELS, HOES or SWORDS). */
        public Properties tool(ToolMaterial material, TagKey<Item> kind) {
            this.toolMaterial = material;
            this.toolKind = kind;
            // Keeps tier and kind on the item and adds the tag; Minecraft's tools instead get
            // tool, attribute, repair and enchantability components.
            return durability(material.durability()).tag(kind);
        }
    }
}
