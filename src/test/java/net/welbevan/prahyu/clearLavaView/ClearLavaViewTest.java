/*
 * Binds the module's toggle to L, checks that fog clearing starts on while overlay clearing stays
 * off, then holds the real L key and checks that fog clearing is off. The binding is reset in the
 * finally block.
 */
package net.welbevan.prahyu.clearLavaView;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.Keys;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClearLavaViewTest {

    @Test
    void lavaFogIsClearedUntilTheToggleKeyTurnsItOff() throws Exception {
        Minecraft mc = TestGame.start();
        mc.tick(); // a screen closed by start() syncs the key mappings back first
        Settings settings = SubModuleRegistry.get(ClearLavaView.ID).getSettings();
        // The binding has to be set after the tick above, or that sync could overwrite it.
        settings.<Settings.Binding>find("toggle").set("key.keyboard.l");
        try {
            assertTrue(ClearLavaView.shouldClearFog());
            assertFalse(ClearLavaView.shouldClearOverlay());
            Keys.hold(mc, GLFW.GLFW_KEY_L, "l");
            // One more tick, so the state read next comes after the key press.
            mc.tick();
            assertFalse(ClearLavaView.shouldClearFog());
        } finally {
            settings.resetToDefaults();
        }
    }
}
