/*
 * A full-screen editor that places one of two saved HUD positions, chosen by Target. The
 * constructor seeds previewX and previewY from StatsModule's stored position for that target.
 * Mouse drags and arrow keys then move the preview, always clamped to the same band between the
 * top bar and the footer. Save writes the preview coordinates back to the matching StatsModule
 * setter and returns to the parent screen. Cancel and Escape return without writing. The preview
 * box is drawn with the module's current colors and toggles, but with fixed sample stats.
 */
package net.welbevan.prahyu.statsModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Drag-to-place HUD editor. The user sees a free canvas over the world with a
 * draggable preview of the HUD panel; the X/Y coordinates update live while
 * arrow keys allow single-pixel fine adjustment (Shift+arrow = ×10 step).
 *
 * <p>{@code (previewX, previewY)} drives both the drag and the saved custom
 * position. Cancel leaves the custom position unchanged; Save commits the
 * preview position.
 */
public final class StatsHudPositionScreen extends Screen {

    /** Which custom position the user is editing. */
    public enum Target {
        /** Main HUD position. */
        MAIN,
        /** Trackers panel position. */
        TRACKERS
    }

    /**
     * A fixed preview size is used for drawing, for click hit-testing and for both clamps, so
     * changing it moves all three together.
     */
    private static final int PREVIEW_W = 110;
    private static final int PREVIEW_H = 60;

    /**
     * The top bar height plus a 12 pixel margin is the lowest allowed preview Y, and FOOTER_H
     * reserves room above the bottom edge for the buttons and the coordinate readout.
     */
    private static final int TOPBAR_H   = 24;
    private static final int FOOTER_H   = 44;
    private static final int OVERLAY_TINT = 0xC00A0C10;
    private static final int CARD_BG    = 0xE6181C24;
    private static final int CARD_BORDER = 0xFF2A3140;
    private static final int CARD_ACCENT = 0xFFD4D6F4;
    private static final int TEXT_DIM   = 0xFF9090B0;
    private static final int CROSS_COLOR = 0x60FFEE58;

    private final Screen parent;
    private final Target target;

    /**
     * Starts at the stored custom position without clamping and is only clamped once the user
     * drags or nudges it.
     */
    private int previewX;
    private int previewY;
    private boolean dragging;
    /**
     * Distance from the preview's top-left corner to the grab point, so the box does not jump
     * under the cursor while being dragged.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    public StatsHudPositionScreen(Screen parent) {
        this(parent, Target.MAIN);
    }

    public StatsHudPositionScreen(Screen parent, Target target) {
        super(Component.translatable("prahyu-suite.stats.screen.editPosition.title"));
        this.parent = parent;
        this.target = target;
        StatsModule m = StatsModule.instance();
        this.previewX = target == Target.TRACKERS ? m.trackersCustomX() : m.customX();
        this.previewY = target == Target.TRACKERS ? m.trackersCustomY() : m.customY();
    }

    @Override
    protected void init() {
        // Centres the two 100 pixel buttons with a 10 pixel gap. At width 400, for example, bx =
        // (400 - 210) / 2 = 95, the Cancel button starts at 205, and both sit 36 pixels above the
        // bottom.
        int btnW = 100, btnH = 20, gap = 10;
        int bx = (this.width - (btnW * 2 + gap)) / 2;
        int by = this.height - btnH - 16;
        addRenderableWidget(Button.builder(
                Component.translatable("prahyu-suite.stats.screen.editPosition.save"),
                b -> onSave())
                .bounds(bx, by, btnW, btnH).build());
        addRenderableWidget(Button.builder(
                Component.translatable("prahyu-suite.stats.screen.editPosition.cancel"),
                b -> onCancel())
                .bounds(bx + btnW + gap, by, btnW, btnH).build());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, this.width, this.height, OVERLAY_TINT);
        ctx.fill(0, 0, this.width, TOPBAR_H, CARD_BG);
        ctx.fill(0, TOPBAR_H - 1, this.width, TOPBAR_H, CARD_BORDER);
        ctx.text(this.font, this.title, 12, 8, CARD_ACCENT, true);
        Component help = Component.translatable("prahyu-suite.stats.screen.editPosition.help");
        int hw = this.font.width(help);
        // The help text is right-aligned by subtracting its measured width and a 12 pixel margin
        // from the screen width.
        ctx.text(this.font, help, this.width - hw - 12, 8, TEXT_DIM, true);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // The cross and preview are drawn after super, so they appear on top of the screen's
        // widgets.
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        drawCross(ctx);
        drawPreview(ctx);

        // X/Y readout in the bottom-left corner.
        String coords = "X " + previewX + "    Y " + previewY;
        ctx.text(this.font, Component.literal(coords), 12, this.height - 14, TEXT_DIM, true);
    }

    private void drawCross(GuiGraphicsExtractor ctx) {
        // Each arm is 9 pixels long and leaves a 3 pixel gap around the centre. The horizontal
        // arms cover cx-10..cx-2 and cx+2..cx+10, and the vertical arms do the same around cy.
        int cx = this.width / 2;
        int cy = this.height / 2;
        int arm = 10;
        ctx.fill(cx - arm, cy, cx - 1, cy + 1, CROSS_COLOR);
        ctx.fill(cx + 2,    cy, cx + arm + 1, cy + 1, CROSS_COLOR);
        ctx.fill(cx,    cy - arm, cx + 1, cy - 1, CROSS_COLOR);
        ctx.fill(cx,    cy + 2,    cx + 1, cy + arm + 1, CROSS_COLOR);
    }

    private void drawPreview(GuiGraphicsExtractor ctx) {
        StatsModule m = StatsModule.instance();
        int x = previewX;
        int y = previewY;
        int w = PREVIEW_W;
        int h = PREVIEW_H;

        if (m.bgEnabled()) ctx.fill(x, y, x + w, y + h, m.bgColor());
        // The border is four strips of width bw drawn inside the preview rectangle, so it never
        // enlarges the box.
        if (m.borderEnabled()) {
            int bw = m.borderWidth();
            int bc = m.borderColor();
            ctx.fill(x, y, x + w, y + bw, bc);
            ctx.fill(x, y + h - bw, x + w, y + h, bc);
            ctx.fill(x, y, x + bw, y + h, bc);
            ctx.fill(x + w - bw, y, x + w, y + h, bc);
        }
        if (m.accentBarEnabled()) {
            // The 2 pixel accent bar is inset by the border width only when a border is drawn, so
            // it sits just inside it.
            int bw = m.borderEnabled() ? m.borderWidth() : 0;
            ctx.fill(x + bw, y + bw, x + bw + 2, y + h - bw, m.accentBarColor());
        }

        int pad = 5;
        if (m.titleEnabled()) {
            ctx.text(this.font,
                    Component.translatable("prahyu-suite.stats.hud.title"),
                    x + pad + 2, y + pad, m.titleColor(), true);
        }
        // Stat rows start 11 pixels lower when a title is shown and then step by 10. With the
        // title on, rows land at y+16, y+26 and y+36.
        int lineY = y + pad + (m.titleEnabled() ? 11 : 0);
        drawPreviewLine(ctx, "Kills", "12", x, lineY, m);
        lineY += 10;
        drawPreviewLine(ctx, "K/D", "3.00", x, lineY, m);
        lineY += 10;
        drawPreviewLine(ctx, "Streak", "5", x, lineY, m);
    }

    private void drawPreviewLine(GuiGraphicsExtractor ctx, String label, String value, int x, int y, StatsModule m) {
        int pad = 5;
        ctx.text(this.font, Component.literal(label), x + pad + 2, y, m.labelColor(), true);
        // Values start 38 pixels right of their label (x+45 versus x+7), so labels longer than
        // that column can overlap them.
        ctx.text(this.font, Component.literal(value),  x + pad + 40, y, m.valueColor(), true);
    }

    //  Drag & drop

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The buttons get the click first, so pressing Save or Cancel over the preview never
        // starts a drag.
        if (super.mouseClicked(event, doubleClick)) return true;
        double mx = event.x(), my = event.y();
        int btn = event.button();
        // The hit test is half-open: a box at x=20 accepts mouse x from 20 up to, but not
        // including, 130.
        if (btn == 0 && mx >= previewX && mx < previewX + PREVIEW_W
                && my >= previewY && my < previewY + PREVIEW_H) {
            dragging = true;
            dragOffsetX = (int) mx - previewX;
            dragOffsetY = (int) my - previewY;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0) dragging = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        double mx = event.x(), my = event.y();
        if (dragging && event.button() == 0) {
            // Keeps the whole box on screen. On a 240 pixel tall screen, Y is limited to 36..136.
            // If the screen is too small for the range, clamp returns the lower bound.
            previewX = clamp((int) mx - dragOffsetX, 0, this.width - PREVIEW_W);
            previewY = clamp((int) my - dragOffsetY, TOPBAR_H + 12, this.height - PREVIEW_H - FOOTER_H);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        // Escape is handled before super so it goes through onCancel and leaves the stored
        // position untouched.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onCancel(); return true; }   // ESC → cancel
        int step = (event.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0 ? 10 : 1;  // shift → ×10
        switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT -> previewX = clamp(previewX - step, 0, this.width - PREVIEW_W);
            case GLFW.GLFW_KEY_RIGHT -> previewX = clamp(previewX + step, 0, this.width - PREVIEW_W);
            case GLFW.GLFW_KEY_UP -> previewY = clamp(previewY - step, TOPBAR_H + 12, this.height - PREVIEW_H - FOOTER_H);
            case GLFW.GLFW_KEY_DOWN -> previewY = clamp(previewY + step, TOPBAR_H + 12, this.height - PREVIEW_H - FOOTER_H);
            // Any key other than the four arrows falls through to the default Screen handling.
            default -> { return super.keyPressed(event); }
        }
        return true;
    }

    @Override
    public boolean isPauseScreen() { return false; }

    private void onSave() {
        // Only the position for the chosen target is written. The other target's stored position
        // is left as it was.
        if (target == Target.TRACKERS) {
            StatsModule.instance().applyTrackersCustomPosition(previewX, previewY);
        } else {
            StatsModule.instance().applyCustomPosition(previewX, previewY);
        }
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    private void onCancel() {
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    private static int clamp(int v, int lo, int hi) {
        // When hi is below lo, Math.min(hi, v) is already under lo, so the result is lo.
        return Math.max(lo, Math.min(hi, v));
    }
}
