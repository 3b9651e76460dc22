// Stand-in for Minecraft's AbstractFurnaceScreen.
package net.minecraft.client.gui.screens.inventory;

/**
 * Concrete in this stub, whereas Minecraft declares this screen class abstract.
 */
public class AbstractFurnaceScreen<T extends net.minecraft.world.inventory.AbstractFurnaceMenu> extends AbstractContainerScreen<T> {
    public AbstractFurnaceScreen(T menu, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.network.chat.Component title) {
        super(menu, inventory, title);
    }
}
