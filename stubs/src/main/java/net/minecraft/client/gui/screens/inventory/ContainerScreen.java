// Stand-in for Minecraft's ContainerScreen.
package net.minecraft.client.gui.screens.inventory;

/**
 * This takes any menu, while the game's ContainerScreen takes a ChestMenu.
 */
public class ContainerScreen extends AbstractContainerScreen<net.minecraft.world.inventory.AbstractContainerMenu> {
    public ContainerScreen(net.minecraft.world.inventory.AbstractContainerMenu menu, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.chat.Component title) {
        super(menu, inventory, title);
    }
}
