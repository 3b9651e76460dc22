/*
 * Draws a friends setting as one card: a header that is either an add button or an inline name
 * field with an OK button, then one row per map entry with a head, the name in its color, a color
 * swatch and a remove button. The card height grows with the map size. render and mouseClicked
 * each work out the same geometry, so any offset changed in one must change in the other. addMode,
 * addBuffer and blinkRef are shared by the click, key and char handlers and by rendering. Every
 * edit copies the map into a new TreeMap, changes the copy and passes it to set.
 */
package net.welbevan.prahyu.config.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.friends.FriendSkinCache;
import org.lwjgl.glfw.GLFW;

/**
 * Custom list widget for a friends setting of type {@code Map<String,Integer>}.
 * Each row shows the player's head, the username, a color swatch (clickable to open
 * the color picker) and a small remove button.
 * The header renders an "+ Add friend" button that swaps to an inline text field.
 */
public class FriendListWidget extends AbstractSettingWidget {
    /**
     * Height of the header band. The 16px header button sits at y + 4 inside it, and the first
     * friend row starts at y + HEADER_H.
     */
    private static final int HEADER_H = 24;
    /**
     * Row pitch. getHeight, render and the click loop all step by this value, so rows and hit
     * areas stay lined up.
     */
    private static final int ROW_H    = 20;
    private static final int HEAD_SIZE = 12;
    private static final int COLOR_SWATCH = 12;
    private static final int REMOVE_BTN = 14;

    /**
     * Read again on every render and click. Row order is the map's iteration order, and after any
     * edit made here the map is a TreeMap, so rows come in key order.
     */
    private final Settings.Custom<Map<String, Integer>> friendsSetting;
    /**
     * Receives a one-off Integer setting that wraps a single friend's color.
     */
    private final Consumer<Settings.Custom<Integer>> openColorPickerCb;

    /**
     * True while the inline name field is shown. isEditing reports it, and the key and char
     * handlers ignore input unless it is set.
     */
    private boolean addMode;
    private final StringBuilder addBuffer = new StringBuilder();
    /**
     * Start time for the cursor blink. It is reset when add mode opens so the cursor starts in its
     * visible phase.
     */
    private long blinkRef = System.currentTimeMillis();

    public FriendListWidget(Settings.Custom<Map<String, Integer>> friendsSetting,
                            Consumer<Settings.Custom<Integer>> openColorPickerCb) {
        super(friendsSetting.translationKey());
        this.friendsSetting = friendsSetting;
        this.openColorPickerCb = openColorPickerCb;
    }

    @Override public int getHeight() {
        // Header row + 20px per friend + bottom padding
        var map = friendsSetting.get();
        // Example: three friends give 24 + 3 * 20 + 4 = 88 pixels.
        return HEADER_H + map.size() * ROW_H + 4;
    }

    @Override public boolean isMouseOver(double mouseX, double mouseY) {
        // Uses the live height, so adding or removing a friend changes the clickable area at once.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + getHeight();
    }

    @Override public void render(Object context, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        Font fr = Minecraft.getInstance().font;
        int h = getHeight();

        // Outer card
        r.drawRect(context, x, y, width, h, PhsPalette.CARD);
        r.drawBorder(context, x, y, width, h, focused ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        // A 2px accent stripe down the left edge of the card.
        r.drawRect(context, x, y, 2, h, PhsPalette.ACCENT);

        // Header - "+ add" affordance either inline-edit or button
        renderHeaderRow(context, r, fr, mouseX, mouseY);

        // Friend rows
        int rowY = y + HEADER_H;
        // mouseClicked walks keySet in the same order, so the y position of a row here matches its
        // hit test there.
        for (var e : friendsSetting.get().entrySet()) {
            renderFriendRow(context, r, fr, rowY, e.getKey(), e.getValue(), mouseX, mouseY);
            rowY += ROW_H;
        }
    }

    @Override protected void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta) {
        // Not used: render() draws the whole card layout
    }

    private void renderHeaderRow(Object context, ScreenRenderer r, Font fr, int mouseX, int mouseY) {
        // This header geometry is repeated in mouseClicked and must stay equal to it.
        int hy = y + 4;
        int hx = x + 6;
        int hw = width - 12;
        int hh = 16;
        if (addMode) {
            int okW = 30;
            // Example: width 200 gives hw = 188 and inputW = 188 - 30 - 4 = 154, so the OK button
            // starts at hx + 158.
            int inputW = hw - okW - 4;
            r.drawRect(context, hx, hy, inputW, hh, PhsPalette.HEADER_TINT);
            r.drawBorder(context, hx, hy, inputW, hh, PhsPalette.BORDER_ACTIVE);
            // Trimming to inputW - 12 leaves room for the 6px left padding and the blinking
            // underscore.
            String shown = fr.plainSubstrByWidth(addBuffer.toString(), inputW - 12);
            long now = System.currentTimeMillis();
            // The cursor toggles every 500 ms: 0 to 499 ms elapsed shows it, 500 to 999 ms hides
            // it.
            boolean cursorOn = ((now - blinkRef) / 500) % 2 == 0;
            String withCursor = cursorOn ? shown + "_" : shown;
            r.drawText(context, Component.literal(withCursor),
                    hx + 6, hy + (hh - 8) / 2, PhsPalette.TEXT);

            int okX = hx + inputW + 4;
            boolean okHover = isOver(mouseX, mouseY, okX, hy, okW, hh);
            r.drawRect(context, okX, hy, okW, hh,
                    okHover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
            r.drawBorder(context, okX, hy, okW, hh, PhsPalette.BORDER_ACTIVE);
            String okStr = fr.plainSubstrByWidth(
                    Component.translatable("prahyu-suite.friendHighlight.list.add").getString(),
                    okW - 4);
            // Centres the trimmed label. (okW - textWidth) / 2 rounds down for odd gaps.
            int okTx = okX + (okW - fr.width(okStr)) / 2;
            r.drawText(context, Component.literal(okStr),
                    okTx, hy + (hh - 8) / 2, PhsPalette.ACCENT);
        } else {
            boolean hover = isOver(mouseX, mouseY, hx, hy, hw, hh);
            r.drawRect(context, hx, hy, hw, hh,
                    hover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
            r.drawBorder(context, hx, hy, hw, hh, PhsPalette.BORDER);
            String label = "+ " + Component.translatable(
                    "prahyu-suite.friendHighlight.list.addFriend").getString();
            String trimmed = fr.plainSubstrByWidth(label, hw - 8);
            int tx = hx + (hw - fr.width(trimmed)) / 2;
            r.drawText(context, Component.literal(trimmed),
                    tx, hy + (hh - 8) / 2, PhsPalette.ACCENT);
        }
    }

    private void renderFriendRow(Object context, ScreenRenderer r, Font fr,
                                 int rowY, String name, int color, int mouseX, int mouseY) {
        // The hover band skips the 2px accent stripe and the last 2px of the row, which leaves a
        // gap between adjacent rows.
        boolean rowHover = isOver(mouseX, mouseY, x + 2, rowY, width - 4, ROW_H - 2);
        if (rowHover) r.drawRect(context, x + 2, rowY, width - 4, ROW_H - 2, 0x20FFFFFF);

        // Avatar
        int headX = x + 8;
        int headY = rowY + 4;
        renderSkinHead(context, name, headX, headY, HEAD_SIZE);

        // Username
        int nameX = headX + HEAD_SIZE + 6;
        // Measured from the right edge: a 6px margin, the 14px remove button, a 6px gap, then the
        // 12px swatch. Width 200 puts the swatch at x + 162.
        int swatchX = x + width - 6 - REMOVE_BTN - 6 - COLOR_SWATCH;
        // The name is cut off 4px before the swatch so long names never overlap it.
        int nameMaxW = swatchX - nameX - 4;
        String shownName = fr.plainSubstrByWidth(name, nameMaxW);
        // Tint by the friend's chosen color, fully opaque
        r.drawText(context, Component.literal(shownName),
                nameX, rowY + 6,
                (color & 0xFFFFFF) | 0xFF000000);

        // Color swatch (click to open picker)
        int swatchY = rowY + 4;
        // checkered + flat fill
        r.drawRect(context, swatchX, swatchY, COLOR_SWATCH, COLOR_SWATCH, 0xFF707070);
        // This and the next fill lighten the top-left and bottom-right quarters into a checker
        // pattern. The fill drawn after them in the friend's color lets that pattern show through
        // translucent colors.
        r.drawRect(context, swatchX, swatchY, COLOR_SWATCH / 2, COLOR_SWATCH / 2, 0xFFA0A0A0);
        r.drawRect(context, swatchX + COLOR_SWATCH / 2, swatchY + COLOR_SWATCH / 2,
                COLOR_SWATCH / 2, COLOR_SWATCH / 2, 0xFFA0A0A0);
        r.drawRect(context, swatchX, swatchY, COLOR_SWATCH, COLOR_SWATCH, color);
        boolean swatchHover = isOver(mouseX, mouseY, swatchX, swatchY, COLOR_SWATCH, COLOR_SWATCH);
        r.drawBorder(context, swatchX, swatchY, COLOR_SWATCH, COLOR_SWATCH,
                swatchHover ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);

        // Remove button
        int removeX = x + width - 6 - REMOVE_BTN;
        int removeY = rowY + 3;
        boolean removeHover = isOver(mouseX, mouseY, removeX, removeY, REMOVE_BTN, REMOVE_BTN);
        r.drawRect(context, removeX, removeY, REMOVE_BTN, REMOVE_BTN,
                removeHover ? 0xFFB52A2A : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, removeX, removeY, REMOVE_BTN, REMOVE_BTN,
                removeHover ? 0xFFE63946 : PhsPalette.BORDER);
        // "X"
        String xStr = "X";
        int xtw = fr.width(xStr);
        r.drawText(context, Component.literal(xStr),
                removeX + (REMOVE_BTN - xtw) / 2, removeY + 3,
                removeHover ? 0xFFFFFFFF : PhsPalette.TEXT);
    }

    private void renderSkinHead(Object context, String name, int hx, int hy, int size) {
        // The render context must be a GuiGraphicsExtractor here, since any other type fails the
        // cast.
        GuiGraphicsExtractor ctx =
                (GuiGraphicsExtractor) context;
        FriendSkinCache.drawHead(ctx, name, hx, hy, size);
        // Border around the avatar
        renderer().drawBorder(context, hx, hy, size, size, PhsPalette.BORDER);
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the primary button is handled. Other buttons return false and leave the click
        // unconsumed.
        if (button != 0) return false;
        if (!isMouseOver(mouseX, mouseY)) return false;

        // Header row clicks
        int hy = y + 4;
        int hx = x + 6;
        int hw = width - 12;
        int hh = 16;
        if (addMode) {
            int okW = 30;
            int inputW = hw - okW - 4;
            int okX = hx + inputW + 4;
            if (isOver(mouseX, mouseY, okX, hy, okW, hh)) {
                commitAdd();
                return true;
            }
            // Click below the header cancels (back to button)
            if (mouseY >= y + HEADER_H) {
                addMode = false;
                // Fall through so the click can still hit a friend row.
            }
        } else if (isOver(mouseX, mouseY, hx, hy, hw, hh)) {
            addMode = true;
            // Clears text left over from an earlier cancelled entry, because cancelling does not
            // clear the buffer.
            addBuffer.setLength(0);
            blinkRef = System.currentTimeMillis();
            focused = true;
            return true;
        }

        // Per-row clicks
        int rowY = y + HEADER_H;
        // Iterate over a snapshot since row actions replace the map
        List<String> namesSnap = new ArrayList<>(friendsSetting.get().keySet());
        for (String name : namesSnap) {
            // Same formula as renderFriendRow, so the hit area matches the drawn swatch.
            int swatchX = x + width - 6 - REMOVE_BTN - 6 - COLOR_SWATCH;
            int swatchY = rowY + 4;
            if (isOver(mouseX, mouseY, swatchX, swatchY, COLOR_SWATCH, COLOR_SWATCH)) {
                openColorPickFor(name);
                return true;
            }
            int removeX = x + width - 6 - REMOVE_BTN;
            int removeY = rowY + 3;
            if (isOver(mouseX, mouseY, removeX, removeY, REMOVE_BTN, REMOVE_BTN)) {
                removeFriend(name);
                return true;
            }
            rowY += ROW_H;
        }
        return false;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!addMode) return false;
        // Enter / numpad enter
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            commitAdd();
            return true;
        }
        // Escape
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            addMode = false;
            return true;
        }
        // Backspace removes the last char; printable keys are consumed here and typed via charTyped.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && addBuffer.length() > 0) {
            addBuffer.setLength(addBuffer.length() - 1);
            return true;
        }
        // Reports the key as handled. The character itself arrives separately through charTyped.
        if (isPrintableKeyCode(keyCode)) return true;
        return false;
    }

    @Override public boolean isEditing() {
        return addMode;
    }

    private static boolean isPrintableKeyCode(int keyCode) {
        // Letters
        if (keyCode >= GLFW.GLFW_KEY_A && keyCode <= GLFW.GLFW_KEY_Z) return true;
        // Top-row digits
        if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) return true;
        // Numpad
        if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) return true;
        // dash
        return keyCode == GLFW.GLFW_KEY_MINUS;
    }

    @Override public boolean charTyped(char chr, int modifiers) {
        if (!addMode) return false;
        // Usernames are up to 16 chars of letters, digits and '_'.
        if (addBuffer.length() >= 16) return false;
        // isLetterOrDigit also accepts non-ASCII letters and digits, not just A-Z and 0-9.
        if (!Character.isLetterOrDigit(chr) && chr != '_') return false;
        addBuffer.append(chr);
        return true;
    }

    // ─── Actions ──────────────────────────────────────────────────────────────

    private void commitAdd() {
        String name = addBuffer.toString().trim();
        // Names of one or two characters are dropped silently, but add mode still closes below.
        if (name.length() >= 3 && name.length() <= 16) {
            var next = new TreeMap<>(friendsSetting.get());
            // Keys are lowercased with Locale.ROOT. Entering an existing name in any case replaces
            // that entry and resets its color to the default.
            next.put(name.toLowerCase(Locale.ROOT), 0xFFD4D6F4);
            friendsSetting.set(next);
        }
        // Runs whether or not the name was accepted, so the next add starts from an empty field.
        addBuffer.setLength(0);
        addMode = false;
    }

    private void removeFriend(String key) {
        var next = new TreeMap<>(friendsSetting.get());
        // If the key is already gone, remove changes nothing, but set is still called with the
        // copy.
        next.remove(key);
        friendsSetting.set(next);
    }

    /**
     * Wraps a color picker setting around the friend's current color, then
     * writes the chosen color back into the map.
     */
    private void openColorPickFor(String key) {
        // Starts from the friend's current color, or from the default if the key is no longer in
        // the map.
        Settings.Custom<Integer> wrapper = new Settings.Custom<>(
                "_friendColor",
                friendsSetting.get().getOrDefault(key, 0xFFD4D6F4),
                argb -> String.format(Locale.ROOT, "%08X", argb),
                raw -> 0); // not used
        // Each color change copies the current map and puts the new value under this key.
        wrapper.observable().observe(newColor -> {
            var next = new TreeMap<>(friendsSetting.get());
            next.put(key, newColor);
            friendsSetting.set(next);
        });
        wrapper.translation("prahyu-suite.friendHighlight.list.colorPickerTitle");
        openColorPickerCb.accept(wrapper);
    }

    private static boolean isOver(double mx, double my, int x, int y, int w, int h) {
        // Bounds are half-open. A point on the right or bottom edge is outside, so side-by-side
        // areas never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
