// Stand-in for Minecraft's InventoryScreen: the player's own inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    /**
     * The game's version takes only the player and uses its inventory menu.
     */
    public InventoryScreen(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** Draws an entity in a box, turned towards the mouse: draws nothing here. */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2,
                                                            int scale, float yOffset, float mouseX, float mouseY,
                                                            LivingEntity entity) {
    }
}
