package net.welbevan.prahyu.compat;

/**
 * Slot-specific rendering operations.
 *
 * <p>Contexts are passed as {@code Object}. At runtime they are
 * {@code GuiGraphicsExtractor}.
 */
public interface SlotRenderer {

    /**
     * Draws a highlight overlay on a slot at the given position.
     *
     * @param context  draw context (type-erased)
     * @param x        absolute screen X of the slot's left edge
     * @param y        absolute screen Y of the slot's top edge
     * @param size     slot width/height in pixels
     */
    void drawHighlight(Object context, int x, int y, int size, float _unused);
}
