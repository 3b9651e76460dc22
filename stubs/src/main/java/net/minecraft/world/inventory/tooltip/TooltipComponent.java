// Stand-in for Minecraft's TooltipComponent: marker for the extra data an item tooltip can carry.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
