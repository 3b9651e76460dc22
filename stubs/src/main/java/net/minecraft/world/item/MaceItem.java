// Stand-in for Minecraft's MaceItem.
package net.minecraft.world.item;

public class MaceItem extends Item {
}
