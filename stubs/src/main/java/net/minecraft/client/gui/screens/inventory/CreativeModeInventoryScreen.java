// Stand-in for Minecraft's CreativeModeInventoryScreen.
package net.minecraft.client.gui.screens.inventory;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<net.minecraft.world.inventory.AbstractContainerMenu> {
    /**
     * The game's version builds its own menu from the player instead of taking one.
     */
    public CreativeModeInventoryScreen(net.minecraft.world.inventory.AbstractContainerMenu menu, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.chat.Component title) {
        super(menu, inventory, title);
    }
}
