// Stand-in for Minecraft's Inventory: the player's 36 main slots (0-8 hotbar), 4 armour slots (36-39) and offhand (40).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    private int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    /** The inventory index holding {@code slot}'s equipment (the selected hotbar slot for the main hand). */
    public int equipmentIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> SLOT_OFFHAND;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            default -> -1;
        };
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (isHotbarSlot(slot)) selected = slot;
    }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }

    /**
     * Puts {@code stack} into the main slots, first on matching stacks, then in empty slots.
     * What fits is removed from {@code stack}; returns true when all of it fitted.
     */
    public boolean add(ItemStack stack) {
        // Minecraft first tops up the selected and offhand stacks; this stub only scans the 36
        // main slots, starting from slot 0.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack here = getItem(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                if (moved > 0) {
                    here.setCount(here.getCount() + moved);
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                setItem(i, placed);
                stack.setCount(stack.getCount() - moved);
            }
        }
        return stack.isEmpty();
    }

    /** Takes one item (or the whole stack) out of the selected hotbar slot. */
    public ItemStack removeFromSelected(boolean entireStack) {
        ItemStack stack = getSelectedItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        return removeItem(selected, entireStack ? stack.getCount() : 1);
    }

    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }
}
