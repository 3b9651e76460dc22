/*
 * Edits a colour setting, and optionally its paired opacity setting, inside an area the owning
 * screen supplies each frame. setArea must come before render and input handling because it
 * recomputes every position from that area. Hue, saturation, value and alpha are the editing
 * state; each change is converted to ARGB and written straight into the settings. The opening
 * values are kept for Cancel, and mouseClicked returns true to tell the owner to close the picker.
 */
package net.welbevan.prahyu.config;

import java.util.Locale;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.compat.ScreenRenderer;

/**
 * Sélecteur de couleur dessiné à la place de la colonne de contenu de
 * {@link AbstractConfigScreen} (ce n'est pas un Screen). Un carré
 * saturation/valeur, une barre de teinte, une barre d'opacité si le réglage
 * a un « opacity » voisin, un champ hexadécimal et les boutons Terminé /
 * Annuler.
 *
 * <p>Chaque choix est écrit tout de suite dans les réglages, si bien que
 * Échap, Enregistrer ou un clic hors du panneau gardent la couleur choisie ;
 * seul Annuler remet les valeurs d'ouverture.
 */
public final class ColorPickerScreen {

    private static final int PAD = 10;
    private static final int GAP = 8;
    private static final int BAR_W = 12;
    private static final int PREVIEW = 32;
    private static final int HEX_W = 70;
    private static final int HEX_H = 16;
    private static final int BTN_W = 60;
    private static final int BTN_H = 18;
    /**
     * The square's side is clamped to 32..128 in layout, whatever space is left.
     */
    private static final int MIN_SQUARE = 32;
    private static final int MAX_SQUARE = 128;

    /** Red, yellow, green, cyan, blue, magenta and red again, top to bottom of the hue bar. */
    private static final int[] HUE_STOPS = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
    };

    /**
     * Records which control a press started on, so pick keeps changing only that control until
     * mouseReleased resets it to NONE.
     */
    private enum Drag { NONE, SQUARE, HUE, OPACITY }

    private final Settings.Custom<Integer> color;
    /**
     * Null when the colour setting has no opacity neighbour. Every opacity step is then skipped
     * and the layout reserves one bar instead of two.
     */
    private final Settings.Number<Float> opacity;
    private final Component title;

    /** Values at opening, restored by Cancel. */
    private final int originalColor;
    /**
     * Boxed so it can stay null alongside a null opacity setting; Cancel restores it only when
     * opacity exists.
     */
    private final Float originalOpacity;

    /**
     * Kept apart from the colour so the hue survives a drag to grey or black. The alpha byte is
     * the colour's own and only changes through an 8-digit hex code.
     */
    private float hue;
    /**
     * saturation and value lie in 0..1 like hue; alpha is the raw top byte, 0..255.
     */
    private float saturation;
    private float value;
    private int alpha;

    private Drag drag = Drag.NONE;
    /**
     * hexBuffer holds the digits being typed and is only shown or applied while hexFocused is set.
     * hexInvalid only tints the field red until the next edit.
     */
    private boolean hexFocused;
    private boolean hexInvalid;
    private final StringBuilder hexBuffer = new StringBuilder();

    // Area given by the screen, and the layout derived from it by layout().
    private int areaX, areaY, areaW, areaH;
    /**
     * The panel is inset 8 px on each side of the area, so it is 16 px narrower and shorter than
     * the area.
     */
    private int panelX, panelY, panelW, panelH;
    private int square;
    private int squareX, squareY;
    private int hueX;
    private int opacityX;
    private int previewX;
    private int hexX, hexY;
    private int doneX, cancelX, buttonY;

    /**
     * readColor runs last, after originalColor is stored, so the HSV state starts out matching the
     * colour at opening.
     */
    public ColorPickerScreen(Settings.Custom<Integer> color, Settings.Number<Float> opacity) {
        this.color = color;
        this.opacity = opacity;
        this.title = titleOf(color.translationKey());
        this.originalColor = color.get();
        this.originalOpacity = opacity != null ? opacity.get() : null;
        readColor(originalColor);
    }

    /**
     * The friend list hands over a full title key; a setting's key is a root whose visible name is
     * {@code <key>.label}, as on its card. A key without a translation reads back as itself.
     */
    private static Component titleOf(String key) {
        Component direct = Component.translatable(key);
        // For example, a key "a.b" with no translation reads back as "a.b", so "a.b.label" is
        // used; a translated key is kept as given.
        return direct.getString().equals(key) ? Component.translatable(key + ".label") : direct;
    }

    /** Called by the screen every frame, before {@link #render}. */
    public void setArea(int x, int y, int w, int h) {
        this.areaX = x;
        this.areaY = y;
        this.areaW = w;
        this.areaH = h;
        // Layout is redone on every frame, so a resized window moves every control before the next
        // render or click.
        layout();
    }

    private void layout() {
        panelX = areaX + 8;
        panelY = areaY + 8;
        panelW = areaW - 16;
        panelH = areaH - 16;
        squareX = panelX + PAD;
        // The extra 16 px leave room for the title line drawn at panelY + PAD.
        squareY = panelY + PAD + 16;
        int bars = opacity != null ? 2 : 1;
        // Worked example for a 300 × 220 area with opacity: the panel is 284 × 204. freeW = 284 −
        // 20 − 40 − 8 − 32 = 184, and freeH = 204 − 26 − 8 − 16 − 8 − 18 − 10 = 118.
        int freeW = panelW - 2 * PAD - bars * (BAR_W + GAP) - GAP - PREVIEW;
        int freeH = panelH - (squareY - panelY) - GAP - HEX_H - GAP - BTN_H - PAD;
        // Continuing the example, square = max(32, min(128, 118)) = 118. The lower bound still
        // applies when freeW or freeH is smaller than 32.
        square = Math.max(MIN_SQUARE, Math.min(MAX_SQUARE, Math.min(freeW, freeH)));
        hueX = squareX + square + GAP;
        opacityX = hueX + BAR_W + GAP;
        // The preview goes to the right of the last bar: the opacity bar when there is one, the
        // hue bar otherwise.
        previewX = (opacity != null ? opacityX : hueX) + BAR_W + GAP;
        hexX = squareX;
        hexY = squareY + square + GAP;
        buttonY = hexY + HEX_H + GAP;
        doneX = squareX;
        cancelX = doneX + BTN_W + GAP;
    }

    // =================== Rendering ===================

    public void render(Object ctx, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = SubModuleRegistry.screenRenderer();
        Font font = Minecraft.getInstance().font;

        r.drawRect(ctx, panelX, panelY, panelW, panelH, PhsPalette.CARD);
        r.drawBorder(ctx, panelX, panelY, panelW, panelH, PhsPalette.BORDER);
        // The title is cut to the panel width minus both paddings, so long names never overflow
        // the panel.
        String titleStr = font.plainSubstrByWidth(title.getString(), panelW - 2 * PAD);
        r.drawText(ctx, Component.literal(titleStr), panelX + PAD, panelY + PAD, PhsPalette.ACCENT);

        // Saturation grows to the right (white to the pure hue), value grows upwards (black
        // overlay fading out).
        r.drawGradientH(ctx, squareX, squareY, square, square, 0xFFFFFFFF, hsvToRgb(hue, 1f, 1f) | 0xFF000000);
        // Drawn over the horizontal gradient: transparent at the top, opaque black at the bottom,
        // which darkens the square toward value 0.
        r.drawGradientV(ctx, squareX, squareY, square, square, 0x00000000, 0xFF000000);
        r.drawBorder(ctx, squareX - 1, squareY - 1, square + 2, square + 2, PhsPalette.BORDER);
        // Position uses square − 1 so that fraction 1 lands on the last pixel. For example,
        // saturation 0.5 on a 118 px square gives round(58.5) = 59. Value 1 puts the marker on the
        // top row.
        int mx = squareX + Math.round(saturation * (square - 1));
        int my = squareY + Math.round((1f - value) * (square - 1));
        // A black marker shows on bright colours and a white one on dark colours.
        r.drawBorder(ctx, mx - 2, my - 2, 5, 5, value > 0.5f ? 0xFF000000 : 0xFFFFFFFF);

        for (int i = 0; i < 6; i++) {
            // Integer division spreads the remainder across the segments. For 118 px the
            // boundaries are 0, 19, 39, 59, 78, 98 and 118, so the segments sum exactly to the
            // square's height.
            int y0 = squareY + i * square / 6;
            int y1 = squareY + (i + 1) * square / 6;
            r.drawGradientV(ctx, hueX, y0, BAR_W, y1 - y0, HUE_STOPS[i], HUE_STOPS[i + 1]);
        }
        r.drawBorder(ctx, hueX - 1, squareY - 1, BAR_W + 2, square + 2, PhsPalette.BORDER);
        // Hue 0 is at the top and 1 at the bottom, matching pick, which sets hue from the same
        // vertical fraction.
        int hy = squareY + Math.round(hue * (square - 1));
        r.drawBorder(ctx, hueX - 1, hy - 1, BAR_W + 2, 3, 0xFFFFFFFF);

        int rgb = hsvToRgb(hue, saturation, value);
        if (opacity != null) {
            // Full opacity at the top, none at the bottom.
            checker(ctx, r, opacityX, squareY, BAR_W, square);
            // hsvToRgb returns no alpha byte, so the gradient ends fully transparent at the
            // bottom, over the checkerboard.
            r.drawGradientV(ctx, opacityX, squareY, BAR_W, square, 0xFF000000 | rgb, rgb);
            r.drawBorder(ctx, opacityX - 1, squareY - 1, BAR_W + 2, square + 2, PhsPalette.BORDER);
            // opacityFraction places the marker in the setting's own min..max range; the top of
            // the bar is the maximum.
            int oy = squareY + Math.round((1f - opacityFraction()) * (square - 1));
            r.drawBorder(ctx, opacityX - 1, oy - 1, BAR_W + 2, 3, 0xFFFFFFFF);
        }

        // New colour above the colour at opening, both as they would be drawn (alpha times
        // opacity).
        checker(ctx, r, previewX, squareY, PREVIEW, PREVIEW);
        // The top half shows the current values and the bottom half the opening values, both
        // through shown().
        r.drawRect(ctx, previewX, squareY, PREVIEW, PREVIEW / 2, shown(color.get(), opacity != null ? opacity.get() : null));
        r.drawRect(ctx, previewX, squareY + PREVIEW / 2, PREVIEW, PREVIEW / 2, shown(originalColor, originalOpacity));
        r.drawBorder(ctx, previewX, squareY, PREVIEW, PREVIEW, PhsPalette.BORDER);
        if (opacity != null) {
            // For example, 0.456 is shown as 46%.
            String pct = Math.round(opacity.get() * 100f) + "%";
            r.drawText(ctx, Component.literal(pct), previewX, squareY + PREVIEW + 6, PhsPalette.TEXT_SECONDARY);
        }

        r.drawRect(ctx, hexX, hexY, HEX_W, HEX_H, hexFocused ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        if (hexInvalid) {
            // The red tint is drawn over the base fill rather than in place of it.
            r.drawRect(ctx, hexX, hexY, HEX_W, HEX_H, PhsPalette.INVALID_FIELD);
        }
        r.drawBorder(ctx, hexX, hexY, HEX_W, HEX_H, hexFocused ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        // While editing, the buffer is shown with a trailing underscore as a caret. Otherwise the
        // field shows six RGB digits and never shows the alpha byte.
        String hex = hexFocused ? hexBuffer + "_" : String.format(Locale.ROOT, "%06X", color.get() & 0xFFFFFF);
        r.drawText(ctx, Component.literal("#" + hex), hexX + 4, hexY + 4, hexFocused ? PhsPalette.TEXT : PhsPalette.ACCENT);

        drawButton(ctx, r, font, doneX, Component.translatable("gui.done"), mouseX, mouseY);
        drawButton(ctx, r, font, cancelX, Component.translatable("gui.cancel"), mouseX, mouseY);
    }

    private void drawButton(Object ctx, ScreenRenderer r, Font font, int bx, Component label, int mouseX, int mouseY) {
        boolean hovered = isOver(mouseX, mouseY, bx, buttonY, BTN_W, BTN_H);
        r.drawRect(ctx, bx, buttonY, BTN_W, BTN_H, hovered ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(ctx, bx, buttonY, BTN_W, BTN_H, hovered ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        String text = font.plainSubstrByWidth(label.getString(), BTN_W - 8);
        // Centred text: a label 30 px wide sits at bx + 15 on a 60 px button.
        r.drawText(ctx, Component.literal(text), bx + (BTN_W - font.width(text)) / 2, buttonY + 5, PhsPalette.TEXT);
    }

    /** Grey checkerboard in 4 px cells, the same greys as the colour widget's swatch. */
    private static void checker(Object ctx, ScreenRenderer r, int x, int y, int w, int h) {
        for (int cy = 0; cy < h; cy += 4) {
            for (int cx = 0; cx < w; cx += 4) {
                // Cells alternate by the parity of (cx + cy) / 4. The cell at cx 4, cy 0 gives 1,
                // which is the darker grey.
                int c = ((cx + cy) / 4) % 2 == 0 ? 0xFFA0A0A0 : 0xFF707070;
                // Edge cells are clipped to what remains. On a 118 px bar the last row starts at
                // 116 and is 2 px tall.
                r.drawRect(ctx, x + cx, y + cy, Math.min(4, w - cx), Math.min(4, h - cy), c);
            }
        }
    }

    /** The colour with its alpha multiplied by the opacity (kept within 0..1), if any. */
    private static int shown(int argb, Float opacity) {
        if (opacity == null) return argb;
        float f = Math.max(0f, Math.min(1f, opacity));
        // For example, alpha 0xFF at opacity 0.5 gives round(127.5) = 128, that is 0x80.
        int a = Math.round((argb >>> 24) * f);
        return (a << 24) | (argb & 0xFFFFFF);
    }

    // =================== Input ===================

    /**
     * @return {@code true} when the picker is to be closed: Done, Cancel, or a left click outside
     *         the panel.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled; other buttons neither close the picker nor change
        // anything.
        if (button != 0) return false;
        // A click outside the panel closes the picker and keeps the current values, since every
        // change is already written.
        if (!isOver(mouseX, mouseY, panelX, panelY, panelW, panelH)) return true;
        if (isOver(mouseX, mouseY, hexX, hexY, HEX_W, HEX_H)) {
            // Clicking the field while it is already focused keeps whatever has been typed.
            if (!hexFocused) startHexEdit();
            return false;
        }
        // A click anywhere else in the panel drops an unfinished hex edit.
        hexFocused = false;
        hexInvalid = false;
        if (isOver(mouseX, mouseY, squareX, squareY, square, square)) {
            drag = Drag.SQUARE;
        } else if (isOver(mouseX, mouseY, hueX, squareY, BAR_W, square)) {
            drag = Drag.HUE;
        } else if (opacity != null && isOver(mouseX, mouseY, opacityX, squareY, BAR_W, square)) {
            drag = Drag.OPACITY;
        } else if (isOver(mouseX, mouseY, doneX, buttonY, BTN_W, BTN_H)) {
            // Done only closes the picker; there is nothing left to write.
            return true;
        } else if (isOver(mouseX, mouseY, cancelX, buttonY, BTN_W, BTN_H)) {
            // Cancel is the only path that puts back the values from when the picker opened.
            color.set(originalColor);
            if (opacity != null) opacity.set(originalOpacity);
            return true;
        }
        // A click on the square or a bar applies immediately, not only on drag. Other clicks in
        // the panel leave drag at NONE, so pick does nothing.
        pick(mouseX, mouseY);
        return false;
    }

    /** Keeps picking from the control the drag started on, even once the pointer has left it. */
    public void mouseDragged(double mouseX, double mouseY) {
        // pick reads drag, so movement without a press on a control changes nothing.
        pick(mouseX, mouseY);
    }

    public void mouseReleased() {
        drag = Drag.NONE;
    }

    /** While the hex field is focused every key is taken, Escape included. */
    public boolean isCapturingKeyboard() {
        return hexFocused;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!hexFocused) return false;
        switch (keyCode) {
            // Escape leaves the field without applying it, so the colour stays as it was before
            // editing.
            case GLFW.GLFW_KEY_ESCAPE -> {
                hexFocused = false;
                hexInvalid = false;
            }
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> applyHex();
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (hexBuffer.length() > 0) hexBuffer.setLength(hexBuffer.length() - 1);
                hexInvalid = false;
            }
            default -> { }
        }
        // Every key is reported as handled while editing, so the owner never acts on it as well.
        return true;
    }

    /** Accepts hex digits only, up to 8 (AARRGGBB); a leading '#' is ignored. */
    public boolean charTyped(char chr, int modifiers) {
        if (!hexFocused) return false;
        // Only hex digits are appended, in upper case. A ninth digit or any other character is
        // dropped, but still reported as handled below.
        if (Character.digit(chr, 16) >= 0 && hexBuffer.length() < 8) {
            hexBuffer.append(Character.toUpperCase(chr));
            hexInvalid = false;
        }
        return true;
    }

    private void startHexEdit() {
        hexFocused = true;
        hexInvalid = false;
        hexBuffer.setLength(0);
        // Editing starts from the current RGB as six digits, so pressing Enter at once keeps the
        // present alpha.
        hexBuffer.append(String.format(Locale.ROOT, "%06X", color.get() & 0xFFFFFF));
    }

    /** Six digits keep the current alpha, eight set it too; any other length is refused. */
    private void applyHex() {
        int len = hexBuffer.length();
        if (len != 6 && len != 8) {
            hexInvalid = true;
            return;
        }
        // Eight digits can exceed the int range, so they are parsed as a long and then narrowed.
        // For example, "FF112233" becomes the int 0xFF112233.
        int parsed = (int) Long.parseLong(hexBuffer.toString(), 16);
        // Six digits are combined with the current alpha byte. For example, alpha 0xFF and
        // "00FF00" give 0xFF00FF00.
        int argb = len == 8 ? parsed : (alpha << 24) | parsed;
        // The HSV state is updated before the write, so the controls and the setting agree
        // afterwards.
        readColor(argb);
        setColor(argb);
        hexFocused = false;
    }

    private void pick(double mouseX, double mouseY) {
        // Both fractions are measured from the square's top-left corner. The bars share squareY,
        // so fy also serves them; fx only matters for the square.
        float fx = fraction(mouseX - squareX);
        float fy = fraction(mouseY - squareY);
        switch (drag) {
            case SQUARE -> {
                saturation = fx;
                // Value is inverted because the top of the square is full brightness.
                value = 1f - fy;
                writeColor();
            }
            case HUE -> {
                hue = fy;
                writeColor();
            }
            case OPACITY -> {
                float min = opacity.min();
                float max = opacity.max();
                // The opacity is mapped into the setting's range, top = max. For example, min 0,
                // max 1 and fy 0.25 give 0.75.
                opacity.setClamped(min + (1f - fy) * (max - min));
            }
            default -> { }
        }
    }

    /** Position within the square or a bar as 0..1 (clamped). */
    private float fraction(double offset) {
        // Dividing by square − 1 maps the last pixel to exactly 1. Math.max keeps the divisor at
        // least 1 while square is still 0, before the first layout.
        return Math.max(0f, Math.min(1f, (float) (offset / Math.max(1, square - 1))));
    }

    private float opacityFraction() {
        float min = opacity.min();
        float max = opacity.max();
        // When the range is empty or inverted, the fraction is 1 and the marker sits at the top.
        return max > min ? Math.max(0f, Math.min(1f, (opacity.get() - min) / (max - min))) : 1f;
    }

    private void writeColor() {
        // Only the RGB part comes from the HSV state; the alpha set at opening or by an 8-digit
        // code is carried through.
        setColor((alpha << 24) | hsvToRgb(hue, saturation, value));
    }

    /** Writes only on a change, so observers are not called for every still drag event. */
    private void setColor(int argb) {
        // A null current value counts as a change, so the first write always goes through.
        if (color.get() == null || color.get() != argb) {
            color.set(argb);
        }
    }

    private static boolean isOver(double mx, double my, int x, int y, int w, int h) {
        // The rectangles are half-open: the right and bottom edges are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // =================== HSV ===================

    /** Sets hue, saturation, value and alpha from an ARGB colour; greys keep the current hue. */
    private void readColor(int argb) {
        // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
        alpha = argb >>> 24;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        value = max;
        // Black has no defined saturation, so it is taken as 0.
        saturation = max == 0f ? 0f : d / max;
        // For greys, all channels are equal, so the stored hue is left unchanged.
        if (d == 0f) return;
        float h;
        // Worked example: pure blue gives h = 4 + 0 = 4, then 4 / 6 ≈ 0.667. Red with blue 0.5
        // gives (0 − 0.5) / 1 = −0.5, then −0.083, wrapped to 0.917.
        if (max == r) {
            h = (g - b) / d;
        } else if (max == g) {
            h = 2f + (b - r) / d;
        } else {
            h = 4f + (r - g) / d;
        }
        h /= 6f;
        hue = h < 0f ? h + 1f : h;
    }

    /** 0xRRGGBB for hue, saturation and value in 0..1 (hue 1 is red again). */
    private static int hsvToRgb(float h, float s, float v) {
        // Hue 1 wraps to 0, so sector stays within 0..5.
        float h6 = (h >= 1f ? 0f : h) * 6f;
        int sector = (int) h6;
        float f = h6 - sector;
        float p = v * (1f - s);
        float q = v * (1f - f * s);
        float t = v * (1f - (1f - f) * s);
        float r, g, b;
        // Worked example: h 0.5, s 1, v 1 gives sector 3 and f 0. Then p = 0, q = 1 and t = 0, so
        // the result is 0x00FFFF (cyan).
        switch (sector) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            // The default branch covers sector 5, magenta back toward red.
            default -> { r = v; g = p; b = q; }
        }
        // The result has no alpha byte; callers OR it in themselves.
        return (Math.round(r * 255f) << 16) | (Math.round(g * 255f) << 8) | Math.round(b * 255f);
    }
}
