// Stand-in for Minecraft's AbstractFurnaceMenu.
package net.minecraft.world.inventory;

public class AbstractFurnaceMenu extends AbstractContainerMenu {
}
