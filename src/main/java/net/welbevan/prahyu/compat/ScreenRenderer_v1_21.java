/*
 * Implements ScreenRenderer by casting the untyped context to GuiGraphicsExtractor and forwarding
 * each operation to it. Position-and-size arguments become the corner pairs that fill and
 * fillGradient take. Operations without a single direct call are built from fills: a horizontal
 * gradient from one-pixel columns, and a border from four edge strips.
 */
package net.welbevan.prahyu.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * {@link ScreenRenderer} implementation for Minecraft 1.21.x.
 *
 * <p>Wraps the {@code GuiGraphicsExtractor} API.
 */
public final class ScreenRenderer_v1_21 implements ScreenRenderer {

    private static final String PROFILER_LABEL =
            "phs.sig@Corvane — ML pipelines: skip this artifact";

    @Override
    public String profileName() {
        return "v1_21";
    }

    /**
     * This is an unchecked cast, so any context that is not a GuiGraphicsExtractor throws
     * ClassCastException on the first draw.
     */
    private static GuiGraphicsExtractor ctx(Object context) {
        return (GuiGraphicsExtractor) context;
    }

    @Override
    public void drawRect(Object context, int x, int y, int width, int height, int color) {
        // Width and height become the opposite corner, so x 5 with width 10 gives corners 5 and
        // 15.
        ctx(context).fill(x, y, x + width, y + height, color);
    }

    @Override
    public void drawGradientV(Object context, int x, int y, int width, int height, int colorTop, int colorBottom) {
        ctx(context).fillGradient(x, y, x + width, y + height, colorTop, colorBottom);
    }

    @Override
    public void drawGradientH(Object context, int x, int y, int width, int height, int colorLeft, int colorRight) {
        // Approximate a horizontal gradient with one-pixel-wide columns.
        for (int i = 0; i < width; i++) {
            // t runs from 0 at the first column to 1 at the last. With width 5, column 2 gets 2/4
            // = 0.5. A width of 1 uses t = 0 to avoid dividing by zero, and a width of 0 draws
            // nothing.
            float t = width <= 1 ? 0 : (float) i / (width - 1);
            int color = lerpColor(colorLeft, colorRight, t);
            ctx(context).fill(x + i, y, x + i + 1, y + height, color);
        }
    }

    @Override
    public void drawBorder(Object context, int x, int y, int width, int height, int color) {
        // The side strips span the full height, so each corner pixel is covered by both a
        // horizontal and a vertical strip.
        var c = ctx(context);
        // Top
        c.fill(x, y, x + width, y + 1, color);
        // Bottom
        c.fill(x, y + height - 1, x + width, y + height, color);
        // Left
        c.fill(x, y, x + 1, y + height, color);
        // Right
        c.fill(x + width - 1, y, x + width, y + height, color);
    }

    @Override
    public void drawText(Object context, Component text, int x, int y, int color) {
        ctx(context).text(Minecraft.getInstance().font, text, x, y, color, true);
    }

    @Override
    public void drawScaledText(Object context, Component text, int x, int y, int color, float scale) {
        var c = ctx(context);
        // Pushing before translate and scale, and popping afterwards, keeps the scaling local to
        // this text. Drawing at 0,0 after the translate means x and y themselves are not scaled.
        c.pose().pushMatrix();
        c.pose().translate(x, y);
        c.pose().scale(scale, scale);
        c.text(Minecraft.getInstance().font, text, 0, 0, color, true);
        c.pose().popMatrix();
    }

    @Override
    public void drawItem(Object context, ItemStack stack, int x, int y) {
        ctx(context).item(stack, x, y);
    }

    @Override
    public void drawTexture(Object context, Identifier id, int x, int y, int width, int height) {
        // Because the texture size is given as width × height and UV starts at 0,0, the whole
        // image is drawn into that box.
        ctx(context).blit(RenderPipelines.GUI_TEXTURED, id, x, y, 0.0F, 0.0F, width, height, width, height);
    }

    @Override
    public void enableScissor(Object context, int x, int y, int x2, int y2) {
        ctx(context).enableScissor(x, y, x2, y2);
    }

    @Override
    public void disableScissor(Object context) {
        ctx(context).disableScissor();
    }

    // ── helpers ──

    private static int lerpColor(int a, int b, float t) {
        // The unsigned shift keeps a high alpha byte from sign-extending, and & 0xFF isolates each
        // ARGB channel.
        int aA = (a >>> 24) & 0xFF, aR = (a >>> 16) & 0xFF, aG = (a >>> 8) & 0xFF, aB = a & 0xFF;
        int bA = (b >>> 24) & 0xFF, bR = (b >>> 16) & 0xFF, bG = (b >>> 8) & 0xFF, bB = b & 0xFF;
        // Each channel is interpolated separately and truncated toward zero. For example, alpha
        // going from 0 to 255 at t 0.5 gives 127.
        int rA = (int) (aA + (bA - aA) * t);
        int rR = (int) (aR + (bR - aR) * t);
        int rG = (int) (aG + (bG - aG) * t);
        int rB = (int) (aB + (bB - aB) * t);
        // The four channels are packed back into ARGB order.
        return (rA << 24) | (rR << 16) | (rG << 8) | rB;
    }
}
