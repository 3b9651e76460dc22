// Stand-in for Minecraft's SimpleContainer: a Container backed by a plain array (chests, furnaces ...).
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Unlike Minecraft's, this neither limits the count to the stack size nor calls
        // setChanged.
        items[slot] = stack == null ? ItemStack.EMPTY : stack;
    }
}
