// Stand-in for Minecraft's ItemEnchantments.
package net.minecraft.world.item.enchantment;

public class ItemEnchantments {
}
