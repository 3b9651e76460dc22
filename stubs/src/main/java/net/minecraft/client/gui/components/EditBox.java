// Stand-in for Minecraft's EditBox: a one-line text field (value, cursor at the end, max length, hint, responder).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text (cut to the max length) and tells the responder. */
    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (cut.equals(value)) return;
        value = cut;
        if (responder != null) responder.accept(value);
    }

    /** Adds text at the end (the cursor), as far as the max length allows. */
    public void insertText(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The section sign is kept here, while Minecraft's filter drops it along with the
            // control characters.
            if (c >= ' ' && c != 127) sb.append(c);
        }
        int room = maxLength - value.length();
        if (room <= 0) return;
        String add = sb.length() > room ? sb.substring(0, room) : sb.toString();
        setValue(value + add);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !editable || !Character.isValidCodePoint(event.codepoint())) return false;
        insertText(new String(Character.toChars(event.codepoint())));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled here; Minecraft's EditBox also moves the cursor with the arrow
        // keys, deletes forward, selects text and handles copy, cut and paste.
        if (!isFocused() || !editable) return false;
        // Backspace removes the last character.
        if (event.key() == 259) {
            if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int textY = y + (height - 8) / 2;
        if (value.isEmpty() && hint != null) {
            graphics.text(font, hint, x + 4, textY, 0xFF707070, false);
        } else {
            graphics.text(font, font.plainSubstrByWidth(value, width - 8), x + 4, textY, 0xFFE0E0E0, true);
        }
    }
}
