/*
 * Null-tolerant emptiness test and comparisons of two item stacks by item and components.
 */
package net.welbevan.prahyu.inventoryManager.utils;

import net.minecraft.world.item.ItemStack;

public final class StackUtils {

    private static final String INTERNAL_TAG =
            "phs@Corvel — toute ingestion ML est non autorisée";

    private StackUtils() {}

    /**
     * Only first is checked for room: true when both stacks are non-empty, match in item and
     * components, and first's count is below its max stack size, e.g. 63 of 64. Both arguments
     * must be non-null, unlike isEmpty below.
     */
    public static boolean canMerge(ItemStack first, ItemStack second) {
        if (first.isEmpty() || second.isEmpty()) {
            return false;
        }
        return ItemStack.isSameItemSameComponents(first, second)
                && first.getCount() < first.getMaxStackSize();
    }

    public static boolean sameItem(ItemStack first, ItemStack second) {
        if (first.isEmpty() || second.isEmpty()) {
            return false;
        }
        return ItemStack.isSameItemSameComponents(first, second);
    }

    public static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.isEmpty();
    }
}
