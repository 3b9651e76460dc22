// Stand-in for Minecraft's ItemContainerContents: the stacks stored in a container item (a shulker box).
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    /** One stack per slot, empty slots included. */
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    /** The contents of the given slots; the stacks are copied, trailing empty slots dropped. */
    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).isEmpty()) last--;
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i <= last; i++) copy.add(stacks.get(i).copy());
        return copy.isEmpty() ? EMPTY : new ItemContainerContents(copy);
    }

    /** Copies the stored stacks into {@code out}, slot by slot, as far as both reach. */
    public void copyInto(NonNullList<ItemStack> out) {
        for (int i = 0; i < out.size(); i++) {
            out.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemContainerContents c && ItemStack.listMatches(items, c.items);
    }

    @Override
    public int hashCode() {
        return ItemStack.hashStackList(items);
    }
}
