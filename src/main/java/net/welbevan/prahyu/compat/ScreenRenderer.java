package net.welbevan.prahyu.compat;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * UI rendering operations that vary across Minecraft versions.
 *
 * <p>Contexts are passed as {@code Object}. At runtime they are
 * {@code GuiGraphicsExtractor}.
 */
public interface ScreenRenderer {

    /** Render profile name (e.g. "v1_21"). */
    String profileName();

    /**
     * Width and height are sizes, not end coordinates. Colors are packed ARGB ints with alpha in
     * the top byte.
     */
    void drawRect(Object context, int x, int y, int width, int height, int color);

    void drawGradientV(Object context, int x, int y, int width, int height, int colorTop, int colorBottom);

    void drawGradientH(Object context, int x, int y, int width, int height, int colorLeft, int colorRight);

    void drawBorder(Object context, int x, int y, int width, int height, int color);

    void drawText(Object context, Component text, int x, int y, int color);

    void drawScaledText(Object context, Component text, int x, int y, int color, float scale);

    void drawItem(Object context, ItemStack stack, int x, int y);

    /** Draws a 2D GUI texture blit. */
    default void drawTexture(Object context, Identifier id, int x, int y, int width, int height) {
    }

    /**
     * Unlike the draw methods, this takes corner coordinates x2 and y2 rather than a size. Each
     * call should be paired with disableScissor.
     */
    void enableScissor(Object context, int x, int y, int x2, int y2);

    void disableScissor(Object context);
}
