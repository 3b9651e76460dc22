/*
 * Holds everything one container preview tooltip needs, set once in the constructor;
 * PreviewClientTooltipComponent builds its grid from these values.
 */
package net.welbevan.prahyu.containerPreview;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Data carrier passed to the client-side renderer {@link PreviewClientTooltipComponent}.
 */
public final class PreviewTooltipData implements TooltipComponent {
    public enum Source {
        SHULKER,
        ENDER_CHEST
    }

    /**
     * Kept as passed, not copied, so later changes to this list show in the preview.
     */
    private final NonNullList<ItemStack> items;
    /**
     * The renderer clamps this to 1..9 columns.
     */
    private final int rowSize;
    /**
     * Read only when compact is false; compact mode derives rows from merged stacks, e.g. 10
     * stacks at 9 per row give 2 rows.
     */
    private final int rowCount;
    /**
     * ARGB; the renderer takes alpha from the top byte.
     */
    private final int tint;
    private final Source source;
    private final boolean compact;
    private final boolean shortCounts;

    public PreviewTooltipData(NonNullList<ItemStack> items, int rowSize, int rowCount, int tint, Source source, boolean compact, boolean shortCounts) {
        this.items = items;
        this.rowSize = rowSize;
        this.rowCount = rowCount;
        this.tint = tint;
        this.source = source;
        this.compact = compact;
        this.shortCounts = shortCounts;
    }

    public NonNullList<ItemStack> items() {
        return items;
    }

    public int rowSize() {
        return rowSize;
    }

    public int rowCount() {
        return rowCount;
    }

    public int tint() {
        return tint;
    }

    public Source source() {
        return source;
    }

    public boolean compact() {
        return compact;
    }

    public boolean shortCounts() {
        return shortCounts;
    }
}
