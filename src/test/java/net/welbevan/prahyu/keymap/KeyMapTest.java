/*
 * Opens and closes the keyboard map with its open key and rebinds a mapping by clicking its row,
 * then a key cap. It also checks that the map follows its own open key once that key is rebound.
 * Click positions come from the text the last frame drew, so a frame is always rendered before any
 * click.
 */
package net.welbevan.prahyu.keymap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.keymap.render.KeyboardScreen;
import org.junit.jupiter.api.Test;

class KeyMapTest {

    @Test
    void theOpenKeyOpensTheKeyboardAndClosesItAgain() {
        Minecraft mc = TestGame.start();
        TestGame.press("k");
        TestGame.tickUntil(() -> mc.gui.screen() instanceof KeyboardScreen);
        TestGame.press("k");
        TestGame.tickUntil(() -> mc.gui.screen() == null);
    }

    @Test
    void aMappingChosenThenAKeyClickedIsRebound() throws Exception {
        Minecraft mc = TestGame.start();
        KeyboardScreen screen = new KeyboardScreen(null);
        mc.setScreenAndShow(screen);
        mc.tick();
        // The row is found by the translated mapping name followed by ": ", and the key cap by its
        // exact label.
        String jump = Component.translatable(mc.options.keyJump.getName()).getString() + ": ";
        DrawnText row = mc.frame.drawnTexts.stream().filter(t -> t.text().startsWith(jump)).findFirst().orElseThrow();
        DrawnText capJ = mc.frame.drawnTexts.stream().filter(t -> t.text().equals("J")).findFirst().orElseThrow();

        // Clicking one pixel inside the row selects the mapping. The next click, on the cap, binds
        // it and writes the options file.
        screen.mouseClicked(new MouseButtonEvent(row.x() + 1, row.y() + 1, 0), false);
        screen.mouseClicked(new MouseButtonEvent(capJ.x(), capJ.y(), 0), false);

        assertEquals("key.keyboard.j", mc.options.keyJump.saveString());
        assertTrue(Files.readString(mc.options.getFile()).contains("key_key.jump:key.keyboard.j"));
    }

    @Test
    void theMapClosesByTheKeyItsOpenMappingWasReboundTo() throws Exception {
        Minecraft mc = TestGame.start();
        TestGame.press("k");
        TestGame.tickUntil(() -> mc.gui.screen() instanceof KeyboardScreen);
        KeyboardScreen screen = (KeyboardScreen) mc.gui.screen();
        String open = Component.translatable("prahyu-suite.keymap.setting.openKey.label").getString() + ": ";
        DrawnText row = mc.frame.drawnTexts.stream().filter(t -> t.text().startsWith(open)).findFirst().orElseThrow();
        DrawnText capL = mc.frame.drawnTexts.stream().filter(t -> t.text().equals("L")).findFirst().orElseThrow();
        screen.mouseClicked(new MouseButtonEvent(row.x() + 1, row.y() + 1, 0), false);
        screen.mouseClicked(new MouseButtonEvent(capL.x(), capL.y(), 0), false);

        // From here the map closes and reopens with L instead of K.
        TestGame.press("l");
        TestGame.tickUntil(() -> mc.gui.screen() == null);
        TestGame.press("l");
        TestGame.tickUntil(() -> mc.gui.screen() instanceof KeyboardScreen);
        // Puts the open mapping back on K and clears the screen, so later tests can still open the
        // map with k.
        KeyBindingAccess.setBinding(KeyMap.get().openKeyMapping(), KeyBindingModifier.NONE, InputConstants.getKey("key.keyboard.k"));
        mc.setScreenAndShow(null);
    }
}
