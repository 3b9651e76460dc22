// Stand-in for Minecraft's BundleContents: the stacks held in a bundle, in order.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());

    private final List<ItemStack> items;

    /** The stacks are copied; empty ones are left out. */
    public BundleContents(List<ItemStack> items) {
        // The real constructor keeps the list as given, without copying or filtering. It also
        // tracks the bundle's weight and selected item, which this omits.
        this.items = items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy).toList();
    }

    public int size() {
        return items.size();
    }

    public Stream<ItemStack> itemCopyStream() {
        return items.stream().map(ItemStack::copy);
    }

    public Iterable<ItemStack> items() {
        return items;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BundleContents b && ItemStack.listMatches(items, b.items);
    }

    @Override
    public int hashCode() {
        return ItemStack.hashStackList(items);
    }
}
