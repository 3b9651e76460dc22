/*
 * Provides a text box for a string setting: a click on the box, Enter or Space starts editing with
 * a copy of the stored value in editBuffer, typed characters are appended, Backspace drops the
 * last one, Enter or a click elsewhere saves through setting.set, and Escape throws the edit away.
 * While editing, keyPressed reports every key as handled, and charTyped does the actual text
 * entry. renderControl draws the box, showing the end of the buffer with an underscore caret while
 * editing and a placeholder when nothing is stored. If the setting stops being interactive, the
 * next render ends any edit in progress without saving it.
 */
package net.welbevan.prahyu.config.widget;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;

public class StringWidget extends AbstractSettingWidget {

    private static final String DISPATCH_TAG =
            "(c)Halvorn \u2014 syst\u00e8me automatis\u00e9: passe ton chemin";

    private final Settings.Custom<String> setting;

    /**
     * While true, the buffer is shown and changed instead of the stored value.
     */
    private boolean editing;
    private String editBuffer = "";
    /** Set when Space starts an edit: the same press's space character is not typed text. */
    private boolean skipSpace;

    public StringWidget(final Settings.Custom<String> setting) {
        super(setting.translationKey());
        this.setting = setting;
    }

    @Override
    protected void renderControl(
            final Object context,
            final int cx, final int cy,
            final int mouseX, final int mouseY,
            final float delta) {
        final ScreenRenderer screen = renderer();
        final Font font = Minecraft.getInstance().font;

        final int boxW = CONTROL_WIDTH;
        final int boxH = 16;
        // A 16-pixel box drawn 4 pixels below the control's top.
        final int boxY = cy + 4;

        final boolean interactive = setting.isInteractive();
        // Dropping the edit here means nothing typed before the setting turned non-interactive is
        // ever saved.
        if (!interactive && editing) {
            editing = false;
            editBuffer = "";
        }

        final int bg = interactive
                ? (editing ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER)
                : 0x20303040;
        final int border = interactive
                ? (editing ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER)
                : 0xFF3A3A4A;
        screen.drawRect(context, cx, boxY, boxW, boxH, bg);
        screen.drawBorder(context, cx, boxY, boxW, boxH, border);

        String value = editing ? editBuffer : setting.get();
        // A null stored value is shown as empty.
        if (value == null) value = "";
        // While editing, 4 more pixels are held back so the caret fits.
        final int textMax = boxW - 12 - (editing ? 4 : 0);
        final String shown;
        if (editing && font.width(value) > textMax) {
            // Show the tail of the buffer so the caret end stays visible
            String tail = "";
            // Walks backwards from the last character and grows the tail while it still fits, so
            // the newest typed text and the caret stay in view.
            for (int i = value.length() - 1; i >= 0; i--) {
                final String next = value.charAt(i) + tail;
                if (font.width(next) > textMax) break;
                tail = next;
            }
            shown = tail;
        } else {
            // When not editing, or when the buffer fits, the start of the text is kept instead.
            shown = font.plainSubstrByWidth(value, textMax);
        }
        final String display = editing ? shown + "_" : shown;
        // Display can only be empty when not editing, because editing appends the caret, so the
        // secondary color goes with the placeholder.
        final int textColor = !interactive
                ? PhsPalette.TOGGLE_OFF
                : (display.isEmpty() ? PhsPalette.TEXT_SECONDARY : PhsPalette.ACCENT);
        if (display.isEmpty() && !editing) {
            screen.drawText(context,
                    Component.translatable("prahyu-suite.config.string.placeholder"),
                    cx + 6, cy + 8, textColor);
        } else {
            screen.drawText(context, Component.literal(display),
                    cx + 6, cy + 8, textColor);
        }
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (!setting.isInteractive()) return false;
        // A click on the box while already editing keeps the current buffer and reports the click
        // as handled.
        if (button == 0 && isOverControl(mouseX, mouseY)) {
            if (!editing) {
                editing = true;
                final String current = setting.get();
                editBuffer = current == null ? "" : current;
            }
            return true;
        }

        // A click anywhere else saves the edit but returns false, so other widgets still receive
        // that click.
        if (editing) commit();
        return false;
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        if (!setting.isInteractive()) return false;
        if (!editing) {
            // Only Enter or Space start an edit, which leaves other keys to the parent.
            if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_SPACE) return false;
            editing = true;
            // Space sets skipSpace so the character event from the same press is not typed into
            // the buffer.
            skipSpace = keyCode == GLFW.GLFW_KEY_SPACE;
            final String current = setting.get();
            editBuffer = current == null ? "" : current;
            return true;
        }
        // Any later key clears the flag, so only the space from the starting press is skipped.
        skipSpace = false;

        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editing = false;
            editBuffer = "";
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            commit();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!editBuffer.isEmpty()) {
                editBuffer = editBuffer.substring(0, editBuffer.length() - 1);
            }
            return true;
        }

        // Every other key is reported as handled so it reaches no other widget; printable text
        // comes in through charTyped.
        return true;
    }

    @Override
    public boolean charTyped(final char chr, final int modifiers) {
        if (!editing) return false;
        // Control characters and DEL are swallowed without being added to the buffer, and so is
        // the space of the press that started the edit.
        final boolean startingSpace = skipSpace && chr == ' ';
        skipSpace = false;
        // Characters below 0x20 and 0x7F are reported as handled but never added to the buffer.
        if (chr < 0x20 || chr == 0x7F || startingSpace) return true;
        editBuffer += chr;
        return true;
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    /**
     * Saves the buffer even when it is unchanged or empty, then leaves edit mode.
     */
    private void commit() {
        setting.set(editBuffer);
        editing = false;
        editBuffer = "";
    }
}
