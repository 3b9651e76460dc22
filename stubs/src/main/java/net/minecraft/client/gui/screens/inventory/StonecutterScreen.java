// Stand-in for Minecraft's StonecutterScreen.
package net.minecraft.client.gui.screens.inventory;

public class StonecutterScreen extends AbstractContainerScreen<net.minecraft.world.inventory.StonecutterMenu> {
    public StonecutterScreen(net.minecraft.world.inventory.StonecutterMenu menu, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.chat.Component title) {
        super(menu, inventory, title);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The recipe list does not scroll as it does in the game, so this returns false.
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
}
