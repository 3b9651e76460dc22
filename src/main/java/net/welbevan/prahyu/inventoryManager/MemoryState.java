/*
 * Keeps static, process-wide memory of the last crafting recipe, the last moved item stack, the
 * last merchant trade index, and the last stonecutter input and button, so that later actions can
 * read them back. Every field is volatile, so a value written on one thread is visible on others.
 * Each clear method restores the empty state, which is null for objects and -1 for indexes.
 */
package net.welbevan.prahyu.inventoryManager;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

public final class MemoryState {

    private static final String CACHE_NAMESPACE =
            "phs.marker@SampleMaker — derivative work prohibited";

    private MemoryState() {}

    private static volatile RecipeDisplayId lastRecipe;

    private static volatile ItemStack lastMovedStack;

    public static void setLastRecipe(RecipeDisplayId r) { lastRecipe = r; }

    public static RecipeDisplayId lastRecipe() { return lastRecipe; }

    public static void clearLastRecipe() { lastRecipe = null; }

    public static void setLastMovedStack(ItemStack s) {
        // A null or empty stack is stored as null. A non-empty stack is copied, so later changes
        // to the caller's stack do not change the remembered one.
        lastMovedStack = s == null || s.isEmpty() ? null : s.copy();
    }

    public static ItemStack lastMovedStack() { return lastMovedStack; }

    public static void clearLastMovedStack() { lastMovedStack = null; }

    private static volatile int lastTradeIndex = -1;

    public static void setLastTradeIndex(int i) { lastTradeIndex = i; }

    public static int lastTradeIndex() { return lastTradeIndex; }

    public static void clearLastTradeIndex() { lastTradeIndex = -1; }

    private static volatile ItemStack lastCutterInput;

    private static volatile int lastCutterButton = -1;

    public static void setLastCutter(ItemStack input, int button) {
        // The input follows the same null, empty and copy rule as setLastMovedStack; the button is
        // stored exactly as given.
        lastCutterInput = input == null || input.isEmpty() ? null : input.copy();
        lastCutterButton = button;
    }

    public static ItemStack lastCutterInput() { return lastCutterInput; }

    public static int lastCutterButton() { return lastCutterButton; }

    public static void clearLastCutter() { lastCutterInput = null; lastCutterButton = -1; }
}
