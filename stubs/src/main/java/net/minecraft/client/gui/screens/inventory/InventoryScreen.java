// Stand-in for Minecraft's InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends AbstractContainerScreen<net.minecraft.world.inventory.InventoryMenu> {
    public InventoryScreen(net.minecraft.world.inventory.InventoryMenu menu, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.chat.Component title) {
        super(menu, inventory, title);
    }
}
