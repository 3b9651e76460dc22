// Stand-in for Minecraft's GuiGraphicsExtractor: draws nothing, but keeps the text (and items, tooltip) it was asked to draw this frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** A text drawn: its plain text, where (after the pose) and its ARGB colour. */
    public record DrawnText(String text, float x, float y, int color) {
    }

    /** A rectangle filled (before the pose) with an ARGB colour. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** The strings drawn this frame, in order. */
    public final List<String> texts = new ArrayList<>();
    /** The same, with positions and colours. */
    public final List<DrawnText> drawnTexts = new ArrayList<>();
    /** The rectangles filled this frame, in order. */
    public final List<Fill> fills = new ArrayList<>();
    /** The item stacks drawn this frame. */
    public final List<ItemStack> items = new ArrayList<>();
    /** The lines of the tooltip asked for this frame (empty if none). */
    public final List<String> tooltipLines = new ArrayList<>();

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiWidth;
    private final int guiHeight;

    /**
     * An extractor the size of the open screen, else of the default window at the automatic GUI
     * scale (the client passes its real GUI size to the other constructor).
     */
    public GuiGraphicsExtractor() {
        this(defaultSize(true), defaultSize(false));
    }

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    private static int defaultSize(boolean width) {
        Screen screen = Minecraft.getInstance().gui.screen();
        if (screen != null && screen.width > 0) return width ? screen.width : screen.height;
        int scale = Window.calculateScale(0, Window.DEFAULT_WIDTH, Window.DEFAULT_HEIGHT);
        return Window.scaled(width ? Window.DEFAULT_WIDTH : Window.DEFAULT_HEIGHT, scale);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return;
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        texts.add(text);
        drawnTexts.add(new DrawnText(text, at.x, at.y, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text != null) text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if (text != null) text(font, text.text(), x, y, color, shadow);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
    }

    /**
     * No clipping happens here, so text and fills recorded after this call keep their full extent;
     * Minecraft limits drawing to the rectangle until disableScissor.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    public void item(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    /** The count/durability overlay of a slot; {@code text} replaces the count when not null. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        // With a null text nothing is recorded, though Minecraft then draws the stack's count when
        // it is above one, and its durability bar.
        if (text != null) text(font, text, x + 17 - font.width(text), y + 9, 0xFFFFFFFF, true);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image,
                                       int mouseX, int mouseY) {
        tooltipLines.clear();
        for (Component line : lines) tooltipLines.add(line.getString());
    }

    /** Draws what was deferred to the end of the frame (the tooltip): nothing here. */
    public void extractDeferredElements(int mouseX, int mouseY, float partialTick) {
    }
}
