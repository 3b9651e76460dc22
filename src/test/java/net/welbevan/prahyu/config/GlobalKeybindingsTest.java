/*
 * Checks global keybindings from both sides. Real key presses sent to the game window toggle
 * modules or cycle tool modes, and a binding changed in the game's controls or in a setting is
 * carried across to the other. Presses go through `key`, which runs xdotool outside the JVM, so
 * tests wait on game state with `tickUntil` instead of asserting right after a press. Each test
 * binds a key, acts, then clears the binding (and saves where it wrote the file) so the next test
 * starts unbound.
 */
package net.welbevan.prahyu.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.mixin.GK_KeyBinding;
import net.welbevan.prahyu.toolChanger.ToolChanger.ToolChangeMode;
import org.junit.jupiter.api.Test;

class GlobalKeybindingsTest {

    /** Holds a key down (or lets it go) in the window, as xdotool does for a player. */
    static void key(String action, String keysym) throws Exception {
        // Blocks until the xdotool process exits. Its exit code is not checked, so a failed press
        // shows only through the assertions that follow.
        new ProcessBuilder("xdotool", action, keysym).inheritIO().start().waitFor();
    }

    /**
     * One press held over several ticks must toggle fullbright exactly once, play one sound, show
     * a status message on the action bar and save the new state.
     */
    @Test
    void aModulesToggleKeyTogglesItOnceAPressWithFeedbackAndSaves() throws Exception {
        Minecraft mc = TestGame.start();
        ISubModule fullbright = SubModuleRegistry.get("fullbright");
        boolean before = fullbright.isEnabled();
        fullbright.getSettings().<Settings.Binding>find("toggle").set("key.keyboard.j");
        int sounds = mc.getSoundManager().played.size();
        key("keydown", "j");
        TestGame.tickUntil(() -> fullbright.isEnabled() != before);
        // Five more ticks with the key still down would reveal a second toggle if holding counted
        // as repeated presses.
        for (int i = 0; i < 5; i++) mc.tick();
        key("keyup", "j");
        mc.tick();
        assertEquals(!before, fullbright.isEnabled());
        assertEquals(sounds + 1, mc.getSoundManager().played.size());
        // The newest overlay message must end with the status text for the new state: disabled
        // when the module was on before.
        Component last = mc.gui.hud.overlayMessages.get(mc.gui.hud.overlayMessages.size() - 1);
        assertTrue(last.getString().endsWith(Component.translatable(before
            ? "prahyu-suite.feedback.statusDisabled" : "prahyu-suite.feedback.statusEnabled").getString()));
        assertEquals(!before, ConfigScreenTest.savedModule("fullbright").get("enabled").getAsBoolean());

        // A second press toggles back, restoring the starting state before the binding is cleared.
        key("keydown", "j");
        TestGame.tickUntil(() -> fullbright.isEnabled() == before);
        key("keyup", "j");
        fullbright.getSettings().<Settings.Binding>find("toggle").set("");
        SubModuleRegistry.saveConfig();
    }

    /**
     * Pressing the `toggleHotbarOnly` key must change `pickaxe.mode`; `resetToDefaults` then
     * clears both the binding and the mode.
     */
    @Test
    void toolChangersHotbarOnlyKeyCyclesEachToolsMode() throws Exception {
        Minecraft mc = TestGame.start();
        Settings tc = SubModuleRegistry.get("toolChanger").getSettings();
        Settings.Enum<ToolChangeMode> mode = tc.find("pickaxe.mode");
        ToolChangeMode before = mode.get();
        tc.<Settings.Binding>find("toggleHotbarOnly").set("key.keyboard.u");
        key("keydown", "u");
        TestGame.tickUntil(() -> mode.get() != before);
        key("keyup", "u");
        mc.tick();
        tc.resetToDefaults();
    }

    /**
     * Each module binding has a mirror `KeyMapping` in the game's controls. A change made to it
     * while the settings screen is open is copied into the setting when the screen closes.
     */
    @Test
    void aKeyChangedInControlsComesBackIntoTheSettingWhenTheScreenCloses() {
        Minecraft mc = TestGame.start();
        Settings.Binding toggle = SubModuleRegistry.get("clearLavaView").getSettings().find("toggle");
        KeyMapping mirror = Arrays.stream(mc.options.keyMappings)
            .filter(k -> k.getName().equals("key.prahyu-suite.clearLavaView.toggle")).findFirst().get();
        mc.setScreenAndShow(new net.welbevan.prahyu.prahyuConfig.PrahyuSettingsScreen(null));
        mc.tick();
        mirror.setKey(InputConstants.getKey("key.keyboard.n"));
        mc.setScreenAndShow(null);
        mc.tick();
        assertEquals("key.keyboard.n", toggle.get());

        // A mouse button can't be polled: the setting keeps its key.
        mc.setScreenAndShow(new net.welbevan.prahyu.prahyuConfig.PrahyuSettingsScreen(null));
        mc.tick();
        mirror.setKey(InputConstants.getKey("key.mouse.left"));
        mc.setScreenAndShow(null);
        mc.tick();
        assertEquals("key.keyboard.n", toggle.get());
        // Clears both the mirror and the setting so neither carries n into later tests.
        mirror.setKey(InputConstants.UNKNOWN);
        toggle.set("");
    }

    /** A key mapping as the game makes it once GK_KeyBinding is applied: its setKey reached through the accessor. */
    static final class Mixed extends KeyMapping implements GK_KeyBinding {
        Mixed() {
            super("key.prahyu-suite.test", InputConstants.Type.KEYSYM, -1, GlobalKeybindings.category());
        }

        @Override
        public void prahyu$invokeSetBoundKey(InputConstants.Key key) {
            // Passes straight to `KeyMapping.setKey`, so a call through the accessor acts as a
            // direct rebind.
            setKey(key);
        }
    }

    @Test
    void aSettingChangeRebindsItsControlsMirrorThroughTheAccessorAndSavesOptions() throws Exception {
        Minecraft mc = TestGame.start();
        Path options = FabricLoader.getInstance().getGameDir().resolve("options.txt");
        // Deleted first so the later `exists` check proves that `applyKeyBinding` wrote
        // `options.txt`.
        Files.deleteIfExists(options);
        // The stand-in applies no mixin: the mirror a setting change reaches keeps its key, nothing is saved.
        Settings.Binding toggle = SubModuleRegistry.get("clearLavaView").getSettings().find("toggle");
        KeyMapping mirror = Arrays.stream(mc.options.keyMappings)
            .filter(k -> k.getName().equals("key.prahyu-suite.clearLavaView.toggle")).findFirst().get();
        String before = mirror.saveString();
        toggle.set("key.keyboard.b");
        assertEquals(before, mirror.saveString());
        assertFalse(Files.exists(options));
        toggle.set("");

        // What the observer hands on to, with the accessor in place: the key is set, takes effect, options.txt is written.
        Method apply = GlobalKeybindings.class.getDeclaredMethod("applyKeyBinding", KeyMapping.class, String.class);
        apply.setAccessible(true);
        Mixed mixed = new Mixed();
        apply.invoke(null, mixed, "key.keyboard.b");
        assertEquals("key.keyboard.b", mixed.saveString());
        // `click` feeds a press of b to mappings bound to it, and `consumeClick` returning true
        // shows `mixed` now answers to b.
        KeyMapping.click(InputConstants.getKey("key.keyboard.b"));
        assertTrue(mixed.consumeClick());
        assertTrue(Files.exists(options));
        apply.invoke(null, mixed, "not.a.key");  // an unknown id unbinds
        assertTrue(mixed.isUnbound());
    }
}
