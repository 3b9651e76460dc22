package net.welbevan.prahyu.compat;

/**
 * Slot-specific rendering operations.
 *
 * <p>Contexts are passed as {@code Object}. At runtime they are
 * {@code GuiGraphicsExtractor}.
 */
public interface SlotRenderer {

    /**
     * Draws a highlight overlay over the 16×16 slot at the given position.
     *
     * @param context  draw context (type-erased)
     * @param x        absolute screen X of the slot's left edge
     * @param y        absolute screen Y of the slot's top edge
     * @param rgb      highlight colour as 0xRRGGBB, without an alpha byte
     * @param alpha    highlight opacity, from 0 (invisible) to 1 (opaque)
     */
    void drawHighlight(Object context, int x, int y, int rgb, float alpha);
}
