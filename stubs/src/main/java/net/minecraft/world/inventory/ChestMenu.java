// Stand-in for Minecraft's ChestMenu: a chest's rows of 9 slots, then the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        // Minecraft's ChestMenu also takes a menu type, checks the container has rows × 9 slots
        // and calls startOpen on it; this stub does none of these.
        super(containerId);
        this.container = container;
        this.containerRows = rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        addStandardInventorySlots(inventory, 8, 32 + rows * 18);
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory) {
        return new ChestMenu(containerId, inventory, new SimpleContainer(27), 3);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        int chestEnd = containerRows * 9;
        // An index outside the slot list gives an empty stack here, whereas Minecraft reads the
        // slot directly and throws.
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        if (index < chestEnd) return moveSlotTo(player, index, chestEnd, slots.size(), true);
        return moveSlotTo(player, index, 0, chestEnd, false);
    }
}
