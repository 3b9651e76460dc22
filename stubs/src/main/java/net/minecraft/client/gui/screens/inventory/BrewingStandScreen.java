// Stand-in for Minecraft's BrewingStandScreen.
package net.minecraft.client.gui.screens.inventory;

public class BrewingStandScreen extends AbstractContainerScreen<net.minecraft.world.inventory.BrewingStandMenu> {
    public BrewingStandScreen(net.minecraft.world.inventory.BrewingStandMenu menu, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.chat.Component title) {
        super(menu, inventory, title);
    }
}
