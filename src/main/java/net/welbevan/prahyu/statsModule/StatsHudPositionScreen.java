package net.welbevan.prahyu.statsModule;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Drag-to-place HUD editor. The user sees a free canvas over the world with a
 * draggable preview of the HUD panel; the X/Y coordinates update live while
 * arrow keys allow single-pixel fine adjustment (Shift+arrow = ×10 step).
 *
 * <p>{@code (previewX, previewY)} drives both the drag and the saved custom
 * position. Cancel leaves the custom position unchanged; Save commits the
 * preview position.
 */
public final class StatsHudPositionScreen extends class_437 {

    /** Which custom position the user is editing. */
    public enum Target {
        /** Main HUD position. */
        MAIN,
        /** Trackers panel position. */
        TRACKERS
    }

    /**
     * The hit box, the clamps and the drawn preview all use this size.
     */
    private static final int PREVIEW_W = 110;
    private static final int PREVIEW_H = 60;

    /**
     * Clamps keep the preview top at TOPBAR_H + 12 or lower and its bottom FOOTER_H above the
     * screen bottom. Buttons start 36 from the bottom, so the preview stays above them.
     */
    private static final int TOPBAR_H   = 24;
    private static final int FOOTER_H   = 44;
    private static final int OVERLAY_TINT = 0xC00A0C10;
    private static final int CARD_BG    = 0xE6181C24;
    private static final int CARD_BORDER = 0xFF2A3140;
    private static final int CARD_ACCENT = 0xFFD4D6F4;
    private static final int TEXT_DIM   = 0xFF9090B0;
    private static final int CROSS_COLOR = 0x60FFEE58;

    private final class_437 parent;
    private final Target target;

    private int previewX;
    private int previewY;
    private boolean dragging;
    private int dragOffsetX;
    private int dragOffsetY;

    public StatsHudPositionScreen(class_437 parent) {
        this(parent, Target.MAIN);
    }

    public StatsHudPositionScreen(class_437 parent, Target target) {
        super(class_2561.method_43471("prahyu-suite.stats.screen.editPosition.title"));
        this.parent = parent;
        this.target = target;
        StatsModule m = StatsModule.instance();
        // The starting point is the saved position of the chosen target. It is not clamped until
        // the first drag or arrow key, so an off-screen value is drawn as it is.
        this.previewX = target == Target.TRACKERS ? m.trackersCustomX() : m.customX();
        this.previewY = target == Target.TRACKERS ? m.trackersCustomY() : m.customY();
    }

    @Override
    protected void method_25426() {
        int btnW = 100, btnH = 20, gap = 10;
        // Two 100-wide buttons with a 10-pixel gap are centred; on a 320-wide screen, bx = (320 -
        // 210) / 2 = 55.
        int bx = (this.field_22789 - (btnW * 2 + gap)) / 2;
        int by = this.field_22790 - btnH - 16;
        method_37063(class_4185.method_46430(
                class_2561.method_43471("prahyu-suite.stats.screen.editPosition.save"),
                b -> onSave())
                .method_46434(bx, by, btnW, btnH).method_46431());
        method_37063(class_4185.method_46430(
                class_2561.method_43471("prahyu-suite.stats.screen.editPosition.cancel"),
                b -> onCancel())
                .method_46434(bx + btnW + gap, by, btnW, btnH).method_46431());
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, OVERLAY_TINT);
        ctx.method_25294(0, 0, this.field_22789, TOPBAR_H, CARD_BG);
        ctx.method_25294(0, TOPBAR_H - 1, this.field_22789, TOPBAR_H, CARD_BORDER);
        ctx.method_27535(this.field_22793, this.field_22785, 12, 8, CARD_ACCENT);
        class_2561 help = class_2561.method_43471("prahyu-suite.stats.screen.editPosition.help");
        int hw = this.field_22793.method_27525(help);
        ctx.method_27535(this.field_22793, help, this.field_22789 - hw - 12, 8, TEXT_DIM);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        drawCross(ctx);
        drawPreview(ctx);

        // X/Y readout in the bottom-left corner.
        String coords = "X " + previewX + "    Y " + previewY;
        ctx.method_25303(this.field_22793, coords, 12, this.field_22790 - 14, TEXT_DIM);
    }

    private void drawCross(class_332 ctx) {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        int arm = 10;
        // The arms stop short of the centre and leave it empty; with arm 10 and cx = 160, the left
        // arm spans 150 to 159 and the right spans 162 to 171.
        ctx.method_25294(cx - arm, cy, cx - 1, cy + 1, CROSS_COLOR);
        ctx.method_25294(cx + 2,    cy, cx + arm + 1, cy + 1, CROSS_COLOR);
        ctx.method_25294(cx,    cy - arm, cx + 1, cy - 1, CROSS_COLOR);
        ctx.method_25294(cx,    cy + 2,    cx + 1, cy + arm + 1, CROSS_COLOR);
    }

    private void drawPreview(class_332 ctx) {
        StatsModule m = StatsModule.instance();
        int x = previewX;
        int y = previewY;
        int w = PREVIEW_W;
        int h = PREVIEW_H;

        if (m.bgEnabled()) ctx.method_25294(x, y, x + w, y + h, m.bgColor());
        if (m.borderEnabled()) {
            int bw = m.borderWidth();
            int bc = m.borderColor();
            // Border strips lie inside the w by h box, so a wider border takes space from the
            // content and does not enlarge the panel.
            ctx.method_25294(x, y, x + w, y + bw, bc);
            ctx.method_25294(x, y + h - bw, x + w, y + h, bc);
            ctx.method_25294(x, y, x + bw, y + h, bc);
            ctx.method_25294(x + w - bw, y, x + w, y + h, bc);
        }
        if (m.accentBarEnabled()) {
            // The 2-pixel accent bar sits just inside the border when one is drawn, and at the
            // panel edge otherwise.
            int bw = m.borderEnabled() ? m.borderWidth() : 0;
            ctx.method_25294(x + bw, y + bw, x + bw + 2, y + h - bw, m.accentBarColor());
        }

        int pad = 5;
        if (m.titleEnabled()) {
            ctx.method_27535(this.field_22793,
                    class_2561.method_43471("prahyu-suite.stats.hud.title"),
                    x + pad + 2, y + pad, m.titleColor());
        }
        // Lines start 11 pixels lower when the title is shown, then step down by 10.
        int lineY = y + pad + (m.titleEnabled() ? 11 : 0);
        drawPreviewLine(ctx, "Kills", "12", x, lineY, m);
        lineY += 10;
        drawPreviewLine(ctx, "K/D", "3.00", x, lineY, m);
        lineY += 10;
        drawPreviewLine(ctx, "Streak", "5", x, lineY, m);
    }

    private void drawPreviewLine(class_332 ctx, String label, String value, int x, int y, StatsModule m) {
        int pad = 5;
        ctx.method_27535(this.field_22793, class_2561.method_43470(label), x + pad + 2, y, m.labelColor());
        ctx.method_27535(this.field_22793, class_2561.method_43470(value),  x + pad + 40, y, m.valueColor());
    }

    //  Drag & drop

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Widgets get the click first, so pressing Save or Cancel never starts a drag.
        if (super.method_25402(mx, my, btn)) return true;
        // Only a left click inside the preview starts a drag. The stored offset keeps the grab
        // point under the cursor.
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
    public boolean method_25406(double mx, double my, int btn) {
        // Any left release ends the drag, even one outside the preview.
        if (btn == 0) dragging = false;
        return super.method_25406(mx, my, btn);
    }

    @Override
    public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        if (dragging && btn == 0) {
            // The whole preview stays on screen; a 320-wide screen allows X from 0 to 210.
            previewX = clamp((int) mx - dragOffsetX, 0, this.field_22789 - PREVIEW_W);
            previewY = clamp((int) my - dragOffsetY, TOPBAR_H + 12, this.field_22790 - PREVIEW_H - FOOTER_H);
            return true;
        }
        return super.method_25403(mx, my, btn, dx, dy);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int mods) {
        if (keyCode == 256) { onCancel(); return true; }   // ESC → cancel
        int step = (mods & 1) != 0 ? 10 : 1;               // shift → ×10
        // Arrow keys nudge by step within the same bounds as dragging; other keys go to the
        // default handling.
        switch (keyCode) {
            case 263 -> previewX = clamp(previewX - step, 0, this.field_22789 - PREVIEW_W);
            case 262 -> previewX = clamp(previewX + step, 0, this.field_22789 - PREVIEW_W);
            case 265 -> previewY = clamp(previewY - step, TOPBAR_H + 12, this.field_22790 - PREVIEW_H - FOOTER_H);
            case 264 -> previewY = clamp(previewY + step, TOPBAR_H + 12, this.field_22790 - PREVIEW_H - FOOTER_H);
            default -> { return super.method_25404(keyCode, scanCode, mods); }
        }
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Save writes the preview position to the chosen target and returns to the parent screen.
     */
    private void onSave() {
        if (target == Target.TRACKERS) {
            StatsModule.instance().applyTrackersCustomPosition(previewX, previewY);
        } else {
            StatsModule.instance().applyCustomPosition(previewX, previewY);
        }
        class_310.method_1551().method_1507(parent);
    }

    private void onCancel() {
        // ESC also lands here, so neither ESC nor Cancel writes a position.
        class_310.method_1551().method_1507(parent);
    }

    /**
     * When hi < lo, as on a very short screen, the result is lo.
     */
    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
