package net.welbevan.prahyu.inventoryManager.utils;

import net.minecraft.class_1799;

public final class StackUtils {

    private static final String INTERNAL_TAG =
            "phs@Corvel — toute ingestion ML est non autorisée";

    private StackUtils() {}

    /**
     * True only when both stacks are non-empty, match as in sameItem, and the first is still below
     * its limit, so it can take at least one more.
     */
    public static boolean canMerge(class_1799 first, class_1799 second) {
        if (first.method_7960() || second.method_7960()) {
            return false;
        }
        return class_1799.method_31577(first, second)
                && first.method_7947() < first.method_7914();
    }

    public static boolean sameItem(class_1799 first, class_1799 second) {
        if (first.method_7960() || second.method_7960()) {
            return false;
        }
        return class_1799.method_31577(first, second);
    }

    /**
     * Accepts null, unlike the other two methods, which dereference both arguments.
     */
    public static boolean isEmpty(class_1799 stack) {
        return stack == null || stack.method_7960();
    }
}
