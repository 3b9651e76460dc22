// Stand-in for Minecraft's Enchantments.
package net.minecraft.world.item.enchantment;

public class Enchantments {
}
