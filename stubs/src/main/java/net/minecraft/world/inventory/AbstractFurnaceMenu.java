// Stand-in for Minecraft's AbstractFurnaceMenu: input (0), fuel (1) and result (2) slots, and the burn/cook data.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AbstractFurnaceMenu extends AbstractContainerMenu {
    public static final int INGREDIENT_SLOT = 0;
    public static final int FUEL_SLOT = 1;
    public static final int RESULT_SLOT = 2;
    /** Data indices: burn ticks left, burn ticks of the current fuel, cook progress, cook time per item. */
    public static final int DATA_LIT_TIME = 0;

    private final Container container;
    private final ContainerData data;
    protected final Level level;
    private final RecipeBookType recipeBookType;

    public AbstractFurnaceMenu(int containerId, Inventory inventory, Container container, ContainerData data,
                               RecipeBookType recipeBookType) {
        super(containerId);
        this.container = container;
        this.data = data;
        this.level = inventory.player.level();
        this.recipeBookType = recipeBookType;
        addSlot(new Slot(container, INGREDIENT_SLOT, 56, 17));
        addSlot(new Slot(container, FUEL_SLOT, 56, 53));
        addSlot(new FurnaceResultSlot(inventory.player, container, RESULT_SLOT, 116, 35));
        addStandardInventorySlots(inventory, 8, 84);
    }

    public boolean isLit() {
        return data.get(DATA_LIT_TIME) > 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        if (index <= RESULT_SLOT) return moveSlotTo(player, index, 3, slots.size(), index == RESULT_SLOT);
        // Any item tries the input slot and then the fuel slot, with no check that it smelts or
        // burns, and never moves between main inventory and hotbar; Minecraft routes it by what
        // the item is.
        ItemStack moved = moveSlotTo(player, index, INGREDIENT_SLOT, INGREDIENT_SLOT + 1, false);
        return moved.isEmpty() ? moveSlotTo(player, index, FUEL_SLOT, FUEL_SLOT + 1, false) : moved;
    }
}
