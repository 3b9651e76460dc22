// Stand-in for Minecraft's DataComponents: the item data component keys stacks carry.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

/**
 * These types are not entered in any registry here, and GLIDER holds Boolean where Minecraft's
 * holds Unit.
 */
public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage");
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>("stored_enchantments");
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>("container");
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = new DataComponentType<>("bundle_contents");
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>("equippable");
    /** Marks an item that lets its wearer glide (the elytra); its value is always true. */
    public static final DataComponentType<Boolean> GLIDER = new DataComponentType<>("glider");
    public static final DataComponentType<ResolvableProfile> PROFILE = new DataComponentType<>("profile");

    private DataComponents() {
    }
}
