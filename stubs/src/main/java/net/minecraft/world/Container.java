// Stand-in for Minecraft's Container: a fixed number of item stacks (a chest, a furnace, the player's inventory).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to {@code count} items out of {@code slot}; the rest stays. */
    default ItemStack removeItem(int slot, int count) {
        // Minecraft's Container declares removeItem with no body; this stub gives every container
        // this one shared split.
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        int taken = Math.min(count, stack.getCount());
        ItemStack out = stack.copy();
        out.setCount(taken);
        ItemStack rest = stack.copy();
        rest.setCount(stack.getCount() - taken);
        setItem(slot, rest.getCount() > 0 ? rest : ItemStack.EMPTY);
        return out;
    }

    default int getMaxStackSize() {
        return 99;
    }

    default void setChanged() {
    }
}
