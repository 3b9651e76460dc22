// Stand-in for Minecraft's CraftingScreen.
package net.minecraft.client.gui.screens.inventory;

/**
 * This takes any menu, while the game's takes a CraftingMenu.
 */
public class CraftingScreen extends AbstractContainerScreen<net.minecraft.world.inventory.AbstractContainerMenu> {
    public CraftingScreen(net.minecraft.world.inventory.AbstractContainerMenu menu, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.chat.Component title) {
        super(menu, inventory, title);
    }
}
