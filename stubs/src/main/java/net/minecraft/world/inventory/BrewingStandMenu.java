// Stand-in for Minecraft's BrewingStandMenu.
package net.minecraft.world.inventory;

public class BrewingStandMenu extends AbstractContainerMenu {
}
