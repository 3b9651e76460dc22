// Stand-in for Minecraft's Slot: one place of a menu, showing one stack of a container at (x, y).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** This slot's number in its menu (set when the menu adds it). */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** The index of this slot's stack in its container. */
    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Takes up to {@code amount} items out of this slot. */
    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    /** Called once the player took {@code stack} out of this slot. */
    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /**
     * Puts as much of {@code stack} as fits ({@code count} at most) into this slot and returns
     * what is left of it.
     */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack here = getItem();
        int moved = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - here.getCount());
        if (moved <= 0) return stack;
        if (here.isEmpty()) {
            ItemStack placed = stack.copy();
            placed.setCount(moved);
            set(placed);
        } else if (ItemStack.isSameItemSameComponents(here, stack)) {
            here.setCount(here.getCount() + moved);
            set(here);
        } else {
            return stack;
        }
        stack.setCount(stack.getCount() - moved);
        // Hands back the shared EMPTY once everything went in, where Minecraft returns the same
        // stack, now at a count of 0.
        return stack.getCount() > 0 ? stack : ItemStack.EMPTY;
    }

    public ItemStack safeInsert(ItemStack stack) {
        return safeInsert(stack, stack.getCount());
    }
}
