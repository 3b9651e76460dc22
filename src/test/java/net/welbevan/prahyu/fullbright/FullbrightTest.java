/*
 * Drives the fullbright toggle end to end. It binds the toggle to G and the level to 8 through the
 * module's settings, then presses the key through the test game. One press must turn the effect on
 * at that level, and a second press must turn it off.
 */
package net.welbevan.prahyu.fullbright;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.Keys;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FullbrightTest {

    @Test
    void theToggleKeyLightsTheWorldAtTheSetLevel() throws Exception {
        Minecraft mc = TestGame.start();
        mc.tick(); // a screen closed by start() syncs the key mappings back first
        Settings settings = SubModuleRegistry.get(Fullbright.ID).getSettings();
        settings.<Settings.Binding>find("toggle").set("key.keyboard.g");
        settings.<Settings.Number<Float>>find("level").set(8f);
        try {
            Keys.hold(mc, GLFW.GLFW_KEY_G, "g");
            mc.tick();
            assertTrue(Fullbright.isActive());
            assertEquals(8f, Fullbright.boost());
            Keys.hold(mc, GLFW.GLFW_KEY_G, "g");
            mc.tick();
            assertFalse(Fullbright.isActive());
        } finally {
            // This runs even when an assertion fails, so the G binding and level 8 never carry
            // over into the tests that follow.
            settings.resetToDefaults();
        }
    }
}
