// Stand-in for Minecraft's BrewingStandMenu: 3 bottles (0-2), ingredient (3), fuel (4), and the brew time/fuel data.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class BrewingStandMenu extends AbstractContainerMenu {
    public static final int INGREDIENT_SLOT = 3;
    public static final int FUEL_SLOT = 4;

    private final Container brewingStand;
    private final ContainerData brewingStandData;

    /** {@code data}: 0 = brew ticks left, 1 = fuel charges left. */
    public BrewingStandMenu(int containerId, Inventory inventory, Container brewingStand, ContainerData data) {
        super(containerId);
        this.brewingStand = brewingStand;
        this.brewingStandData = data;
        // These are plain slots that take any item; in Minecraft the bottle, ingredient and fuel
        // slots each accept only their own kind.
        addSlot(new Slot(brewingStand, 0, 56, 51));
        addSlot(new Slot(brewingStand, 1, 79, 58));
        addSlot(new Slot(brewingStand, 2, 102, 51));
        addSlot(new Slot(brewingStand, INGREDIENT_SLOT, 79, 17));
        addSlot(new Slot(brewingStand, FUEL_SLOT, 17, 17));
        addStandardInventorySlots(inventory, 8, 84);
    }

    public int getFuel() {
        return brewingStandData.get(1);
    }

    public int getBrewingTicks() {
        return brewingStandData.get(0);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        if (index <= FUEL_SLOT) return moveSlotTo(player, index, 5, slots.size(), true);
        return moveSlotTo(player, index, 0, 5, false);
    }
}
