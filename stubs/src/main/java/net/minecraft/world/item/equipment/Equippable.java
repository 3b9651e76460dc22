// Stand-in for Minecraft's Equippable.
package net.minecraft.world.item.equipment;

public class Equippable {
}
