/*
 * Renders a colour picker for a colour setting and finds the hex text it draws. It then clicks
 * that text, erases the six digits, types new ones and commits with Enter, and checks that the
 * setting's RGB changed while its alpha stayed.
 */
package net.welbevan.prahyu.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.welbevan.prahyu.TestGame;
import org.junit.jupiter.api.Test;

class ColorPickerScreenTest {

    @Test
    void aColourTypedInTheHexFieldLandsInTheSettingWithItsAlphaKept() {
        TestGame.start();
        Settings.Custom<Integer> color = Settings.Custom.ofColor("outlineColor", 0x80FF0000);
        ColorPickerScreen picker = new ColorPickerScreen(color, null);
        picker.setArea(0, 0, 400, 300);
        GuiGraphicsExtractor ctx = new GuiGraphicsExtractor(640, 360);
        picker.render(ctx, 0, 0, 0f);
        // The hex text shows RGB only, so 0x80FF0000 is drawn as "#FF0000" and the alpha is not
        // part of what gets typed.
        DrawnText hex = ctx.drawnTexts.stream().filter(t -> t.text().equals("#FF0000")).findFirst().orElseThrow();

        assertFalse(picker.mouseClicked(hex.x(), hex.y(), 0));
        for (int i = 0; i < 6; i++) picker.keyPressed(259, 0, 0); // Backspace
        for (char c : "00ff00".toCharArray()) picker.charTyped(c, 0);
        picker.keyPressed(257, 0, 0); // Enter

        // Alpha 0x80 is kept and the typed 00ff00 replaces the old RGB.
        assertEquals(0x8000FF00, color.get());
    }
}
