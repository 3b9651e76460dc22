// Stand-in for Minecraft's MerchantMenu.
package net.minecraft.world.inventory;

public class MerchantMenu extends AbstractContainerMenu {
}
