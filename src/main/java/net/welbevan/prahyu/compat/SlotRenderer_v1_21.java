/*
 * Draws a translucent square over a slot's 16-pixel item area. It turns an opacity fraction into
 * the alpha byte of an ARGB colour and fills through the version's GUI graphics object.
 */
package net.welbevan.prahyu.compat;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * {@link SlotRenderer} implementation for Minecraft 1.21.x.
 *
 * <p>Wraps the {@code GuiGraphicsExtractor} fill.
 */
public final class SlotRenderer_v1_21 implements SlotRenderer {

    /** Side of a slot's item area, in pixels. */
    private static final int SLOT_SIZE = 16;

    @Override
    public void drawHighlight(Object context, int x, int y, int rgb, float alpha) {
        // Throws ClassCastException if the context is not a GuiGraphicsExtractor.
        GuiGraphicsExtractor ctx = (GuiGraphicsExtractor) context;
        // Alpha 0.75 gives 0xBF in the top byte; the colour keeps its own RGB bytes.
        int color = ((int) (alpha * 255) << 24) | rgb;
        // fill takes two opposite corners, so the square runs from x to x+16 and from y to y+16,
        // exactly the item area.
        ctx.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, color);
    }
}
