// Stand-in for Minecraft's StonecutterMenu: input (0) and result (1) slots and the selected recipe.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class StonecutterMenu extends AbstractContainerMenu {
    public static final int INPUT_SLOT = 0;
    public static final int RESULT_SLOT = 1;

    public final Container container = new SimpleContainer(1);
    private final Container resultContainer = new SimpleContainer(1);
    /** The results offered for the current input (no recipes here: a test or run fills them). */
    public final List<ItemStack> recipeResults = new ArrayList<>();
    private int selectedRecipeIndex = -1;

    public StonecutterMenu(int containerId, Inventory inventory) {
        super(containerId);
        addSlot(new Slot(container, 0, 20, 33) {
            @Override
            public void setChanged() {
                super.setChanged();
                // Keeps the chosen recipe when the input changes; Minecraft resets the choice to
                // none and clears the result when a different item goes in.
                setupResult();
            }
        });
        addSlot(new Slot(resultContainer, 0, 143, 33) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                StonecutterMenu.this.container.removeItem(0, 1);
                setupResult();
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    public int getSelectedRecipeIndex() {
        return selectedRecipeIndex;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= recipeResults.size()) return false;
        selectedRecipeIndex = id;
        setupResult();
        return true;
    }

    private void setupResult() {
        boolean ready = selectedRecipeIndex >= 0 && selectedRecipeIndex < recipeResults.size()
                && !container.getItem(0).isEmpty();
        resultContainer.setItem(0, ready ? recipeResults.get(selectedRecipeIndex).copy() : ItemStack.EMPTY);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        if (index <= RESULT_SLOT) return moveSlotTo(player, index, 2, slots.size(), index == RESULT_SLOT);
        // Any item goes to the input here; Minecraft sends only items with a stonecutting recipe
        // there and otherwise shifts them between inventory and hotbar.
        ItemStack moved = moveSlotTo(player, index, INPUT_SLOT, INPUT_SLOT + 1, false);
        if (!moved.isEmpty()) setupResult();
        return moved;
    }
}
