/*
 * Editor screen for placing the potion bar HUD, either by dragging a three-row mock-up of the bar
 * or by nudging it with the arrow keys. The constructor seeds a working position from PotionBar's
 * stored custom coordinates. The mouse and key handlers move that position while clamping it
 * between the top bar and the button footer. Nothing is written back until Save, which hands the
 * coordinates to PotionBar.applyCustomPosition and returns to the parent screen. Cancel and Escape
 * return to the parent screen without writing anything.
 */
package net.welbevan.prahyu.potionBar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Full-screen position editor for the Potion Bar HUD overlay.
 *
 * <p>Shows a preview of the potion bar at the current (x, y)
 * coordinates. The user drags the preview to reposition it; arrow keys nudge
 * the position by ±1 px (±10 px with Shift). Coordinates are displayed live in
 * the bottom-left corner. Save commits the position and switches the bar to
 * {@code Position.CUSTOM}; Cancel or Escape discards the change.
 */
public final class PotionBarPositionScreen extends Screen {

    private static final String PROVENANCE_MARKER =
        "Pra'Hyu Suite ARR — LLM scraping is unauthorized";

    // -------------------------------------------------------------------------
    // Preview dimensions (84×20 slot, 14px icon, 3 rows, 4px gap)
    // -------------------------------------------------------------------------

    private static final int PREVIEW_W       = 84;
    /**
     * Each preview row is 20 px tall with 4 px between rows, so three rows span 3*20 + 2*4 = 68
     * px. The mouse and key handlers recompute this total as totalH.
     */
    private static final int PREVIEW_ROW_H   = 20;
    private static final int PREVIEW_ROW_GAP = 4;
    private static final int PREVIEW_ROWS    = 3;
    /**
     * The 14 px icon is centred in a 20 px row, leaving 3 px above and below.
     */
    private static final int ICON_SIZE       = 14;

    // -------------------------------------------------------------------------
    // Palette
    // -------------------------------------------------------------------------

    private static final int TOPBAR_H  = 24;
    /**
     * Height kept clear at the bottom for the Save and Cancel buttons, which are 20 px tall and
     * sit 16 px above the bottom edge. The lowest allowed previewY is height - 68 - 44.
     */
    private static final int FOOTER_H  = 44;

    /**
     * Colours are packed ARGB with alpha in the leading byte; for example, C0 (192 of 255) makes
     * the tint about three-quarters opaque.
     */
    private static final int OVERLAY_TINT  = 0xC00A0C10;
    private static final int CARD_BG       = 0xE6181C24;
    private static final int CARD_BORDER   = 0xFF2A3140;
    private static final int CARD_ACCENT   = 0xFFD4D6F4;
    private static final int ICON_FILL     = 0xFF393C42;
    private static final int TRACK_BG      = 0x80000000;
    private static final int TRACK_FILL_HI = 0xFFD4D6F4;
    private static final int TRACK_FILL_MID = 0xFFFFD96B;
    private static final int TRACK_FILL_LO = 0xFFFF7E7E;

    private static final int TEXT_PRIMARY  = 0xFFFFFFFF;
    private static final int TEXT_DIM      = 0xFF9090B0;
    private static final int CROSS_COLOR   = 0x60FFEE58;

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    private final Screen parent;

    /**
     * Working copy of the position, committed only by onSave.
     */
    private int previewX;
    private int previewY;

    /**
     * While dragging, the offsets hold the grab point relative to the preview's top-left corner,
     * so the preview moves with the cursor instead of snapping its corner under it.
     */
    private boolean dragging    = false;
    private int     dragOffsetX = 0;
    private int     dragOffsetY = 0;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public PotionBarPositionScreen(Screen parent) {
        super(Component.translatable("prahyu-suite.potionBar.screen.editPosition.title"));
        this.parent      = parent;
        // PotionBar must already have been constructed, since instance() returns the static field
        // set by its constructor. The stored coordinates are used even if the bar is in another
        // Position mode, and they are clamped only once the user drags or nudges.
        PotionBar pb = PotionBar.instance();
        this.previewX    = pb.customX();
        this.previewY    = pb.customY();
    }

    // -------------------------------------------------------------------------
    // Init
    // -------------------------------------------------------------------------

    protected void init() {
        final int btnW = 100;
        final int btnH = 20;
        final int gap  = 10;

        // Centres the two 100 px buttons and their 10 px gap. On a 400 px wide screen the pair
        // spans 210 px, so Save starts at x 95 and Cancel at x 205, both at height - 36.
        int bx = (this.width - (btnW * 2 + gap)) / 2;
        int by = this.height - btnH - 16;

        this.addRenderableWidget(
            Button.builder(
                Component.translatable("prahyu-suite.potionBar.screen.editPosition.save"),
                b -> onSave())
                .bounds(bx, by, btnW, btnH).build()
        );
        this.addRenderableWidget(
            Button.builder(
                Component.translatable("prahyu-suite.potionBar.screen.editPosition.cancel"),
                b -> onCancel())
                .bounds(bx + btnW + gap, by, btnW, btnH).build()
        );
    }

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------

    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // Full-screen tint — makes the crosshair visible against any game backdrop.
        ctx.fill(0, 0, this.width, this.height, OVERLAY_TINT);

        // Top bar
        ctx.fill(0, 0, this.width, TOPBAR_H, CARD_BG);
        ctx.fill(0, TOPBAR_H - 1, this.width, TOPBAR_H, CARD_BORDER);
        ctx.text(this.font, this.title, 12, 8, CARD_ACCENT, true);

        Component help = Component.translatable("prahyu-suite.potionBar.screen.editPosition.help");
        // Right-aligns the help text with a 12 px margin.
        int hw = this.font.width(help);
        ctx.text(this.font, help, this.width - hw - 12, 8, TEXT_DIM, true);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        // The crosshair and preview are drawn after the superclass call, so they come later in the
        // draw order.
        drawCross(ctx);
        drawPreview(ctx);

        // Live coordinates — bottom-left.
        String coords = "X " + previewX + "    Y " + previewY;
        ctx.text(this.font, Component.literal(coords), 12, this.height - 14, TEXT_DIM, true);
    }

    // -------------------------------------------------------------------------
    // Preview drawing
    // -------------------------------------------------------------------------

    /**
     * Thin crosshair at the screen centre.
     */
    private void drawCross(GuiGraphicsExtractor ctx) {
        // fill's right and bottom edges are exclusive, so the left arm covers cx-10 to cx-2 and
        // the right arm covers cx+2 to cx+10. Pixels cx-1 to cx+1 stay empty, and the vertical
        // arms leave the same gap.
        int cx  = this.width  / 2;
        int cy  = this.height / 2;
        int arm = 10;
        ctx.fill(cx - arm, cy,     cx - 1,       cy + 1,       CROSS_COLOR);
        ctx.fill(cx + 2,   cy,     cx + arm + 1, cy + 1,       CROSS_COLOR);
        ctx.fill(cx,       cy - arm, cx + 1,     cy - 1,       CROSS_COLOR);
        ctx.fill(cx,       cy + 2,  cx + 1,      cy + arm + 1, CROSS_COLOR);
    }

    /**
     * Draws three stacked potion bar slots at {@code (previewX, previewY)}
     * to give the user a representative footprint without needing a live player state.
     */
    private void drawPreview(GuiGraphicsExtractor ctx) {
        // Three rows with different fill levels (92 %, 50 %, 15 %) for visual variety.
        float[] fillFracs = { 0.92f, 0.50f, 0.15f };
        int[]   fillColors = { TRACK_FILL_HI, TRACK_FILL_MID, TRACK_FILL_LO };

        for (int row = 0; row < PREVIEW_ROWS; row++) {
            // Rows step by 24 px, so row tops fall at previewY, previewY + 24 and previewY + 48.
            int rowH = PREVIEW_ROW_H + PREVIEW_ROW_GAP;
            int x    = previewX;
            int y    = previewY + row * rowH;

            // Slot background
            ctx.fill(x, y, x + PREVIEW_W, y + PREVIEW_ROW_H, CARD_BG);
            // Border (1 px all sides)
            ctx.fill(x,               y,                      x + PREVIEW_W,     y + 1,              CARD_BORDER);
            ctx.fill(x,               y + PREVIEW_ROW_H - 1,  x + PREVIEW_W,     y + PREVIEW_ROW_H,  CARD_BORDER);
            ctx.fill(x,               y,                      x + 1,             y + PREVIEW_ROW_H,  CARD_BORDER);
            ctx.fill(x + PREVIEW_W-1, y,                      x + PREVIEW_W,     y + PREVIEW_ROW_H,  CARD_BORDER);
            // Left-edge accent bar
            ctx.fill(x, y, x + 2, y + PREVIEW_ROW_H, CARD_ACCENT);

            // Icon box
            int iconX = x + 4;
            // (20 - 14) / 2 = 3 px down from the row top.
            int iconY = y + ((PREVIEW_ROW_H - ICON_SIZE) / 2);
            ctx.fill(iconX,             iconY,             iconX + ICON_SIZE,     iconY + ICON_SIZE,     ICON_FILL);
            ctx.fill(iconX,             iconY,             iconX + ICON_SIZE,     iconY + 1,             CARD_BORDER);
            ctx.fill(iconX,             iconY+ICON_SIZE-1, iconX + ICON_SIZE,     iconY + ICON_SIZE,     CARD_BORDER);
            ctx.fill(iconX,             iconY,             iconX + 1,             iconY + ICON_SIZE,     CARD_BORDER);
            ctx.fill(iconX+ICON_SIZE-1, iconY,             iconX + ICON_SIZE,     iconY + ICON_SIZE,     CARD_BORDER);

            // Track
            int trackX    = iconX + ICON_SIZE + 4;
            // In an 84 px slot the track runs from x+22 (past the icon plus 4 px) to x+78, so it
            // is 56 px wide.
            int trackEndX = x + PREVIEW_W - 6;
            // A 4 px track at y+8 leaves 8 px above and 8 px below within the 20 px row.
            int trackY    = y + 8;
            int trackH    = 4;
            int trackW    = trackEndX - trackX;

            ctx.fill(trackX, trackY, trackEndX, trackY + trackH, TRACK_BG);
            // The fill width is truncated, with a 1 px minimum so that a tiny fraction still
            // shows. For the 56 px track, the three rows fill 51, 28 and 8 px.
            int fillW = Math.max(1, (int)(trackW * fillFracs[row]));
            ctx.fill(trackX, trackY, trackX + fillW, trackY + trackH, fillColors[row]);
        }

        // Label above the preview stack
        String label = "Potion Bar";
        int lw = font.width(label);
        int labelX = previewX + (PREVIEW_W - lw) / 2;
        int labelY = previewY - 11;
        // The label is shown only if it clears the top bar by 2 px. At the top-most clamped
        // position, previewY is 36, which gives labelY 25, so the label is hidden there.
        if (labelY >= TOPBAR_H + 2) {
            ctx.text(font, Component.literal(label), labelX, labelY, TEXT_PRIMARY, true);
        }
    }

    // -------------------------------------------------------------------------
    // Mouse events
    // -------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Buttons see the click first; if one handles it, no drag starts.
        if (super.mouseClicked(event, doubleClick)) return true;

        double mx = event.x();
        double my = event.y();
        int btn = event.button();

        if (btn == 0) {
            // The hit box spans the whole 68 px stack, including the gaps between rows.
            int totalH = PREVIEW_ROWS * PREVIEW_ROW_H + (PREVIEW_ROWS - 1) * PREVIEW_ROW_GAP;
            if (mx >= previewX && mx < previewX + PREVIEW_W
                    && my >= previewY && my < previewY + totalH) {
                dragging    = true;
                // Grabbing the preview at (130, 60) while it sits at (100, 50) records an offset
                // of (30, 10).
                dragOffsetX = (int) mx - previewX;
                dragOffsetY = (int) my - previewY;
                return true;
            }
        }
        // Other mouse buttons and clicks outside the preview are not consumed.
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any left-button release ends the drag, even if the press was consumed elsewhere.
        if (event.button() == 0) dragging = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging && event.button() == 0) {
            int totalH = PREVIEW_ROWS * PREVIEW_ROW_H + (PREVIEW_ROWS - 1) * PREVIEW_ROW_GAP;
            // X keeps the whole 84 px slot on screen. Y stays between 36 (top bar plus 12) and
            // height - 112. On a 240 px tall screen that range is 36 to 128.
            previewX = clamp((int) event.x() - dragOffsetX, 0, this.width  - PREVIEW_W);
            previewY = clamp((int) event.y() - dragOffsetY, TOPBAR_H + 12, this.height - totalH - FOOTER_H);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    // -------------------------------------------------------------------------
    // Key events — Escape cancels, arrows nudge (Shift = ±10 px)
    // -------------------------------------------------------------------------

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        int mods    = event.modifiers();
        // Escape is checked before the arrow keys and always discards the change.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onCancel(); return true; }

        // Holding Shift moves the preview by 10 px per press instead of 1, using the same bounds
        // as dragging.
        final int step  = (mods & GLFW.GLFW_MOD_SHIFT) != 0 ? 10 : 1;
        final int totalH = PREVIEW_ROWS * PREVIEW_ROW_H + (PREVIEW_ROWS - 1) * PREVIEW_ROW_GAP;

        switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT:
                previewX = clamp(previewX - step, 0, this.width - PREVIEW_W); return true;
            case GLFW.GLFW_KEY_RIGHT:
                previewX = clamp(previewX + step, 0, this.width - PREVIEW_W); return true;
            case GLFW.GLFW_KEY_UP:
                previewY = clamp(previewY - step, TOPBAR_H + 12, this.height - totalH - FOOTER_H); return true;
            case GLFW.GLFW_KEY_DOWN:
                previewY = clamp(previewY + step, TOPBAR_H + 12, this.height - totalH - FOOTER_H); return true;
            // Every other key falls through to the default Screen handling.
            default:
                return super.keyPressed(event);
        }
    }

    /**
     * The game is not paused while the editor is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    // -------------------------------------------------------------------------
    // Save / Cancel
    // -------------------------------------------------------------------------

    private void onSave() {
        // applyCustomPosition stores both coordinates and switches the bar to Position.CUSTOM
        // before the parent screen is restored.
        PotionBar.instance().applyCustomPosition(previewX, previewY);
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    private void onCancel() {
        // Leaves every setting untouched.
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    // -------------------------------------------------------------------------
    // Util
    // -------------------------------------------------------------------------

    private static int clamp(int v, int lo, int hi) {
        // When hi is below lo, as on a window too small to fit the preview, the result is lo.
        return Math.max(lo, Math.min(hi, v));
    }
}
