/*
 * Drives the suite's settings screen and the UI scale cap through a running test game. The first
 * test clicks the four card buttons, whose positions come from private methods read by reflection.
 * It then checks the theme, the palette, the folder handed to the platform, and a factory reset
 * confirmed on a second screen. The second test checks that the GUI scale is capped while the
 * config screen is open and put back once it closes. Both tests undo what they changed, because
 * settings and registries outlive a single test.
 */
package net.welbevan.prahyu.prahyuConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.util.Util;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.ConfigScreen;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.config.Theme;
import net.welbevan.prahyu.config.UiScaleCap;
import net.welbevan.prahyu.friends.FriendsRegistry;
import org.junit.jupiter.api.Test;

class PrahyuSettingsScreenTest {

    /** Clicks the button of card n (1 theme, 2 reset accent, 3 config folder, 4 factory reset). */
    static void click(PrahyuSettingsScreen s, int n) throws Exception {
        // The methods are looked up by name, so renaming btnNX or btnNY makes this throw
        // NoSuchMethodException. The click lands 5 px inside the button's top-left corner.
        Method x = PrahyuSettingsScreen.class.getDeclaredMethod("btn" + n + "X");
        Method y = PrahyuSettingsScreen.class.getDeclaredMethod("btn" + n + "Y");
        x.setAccessible(true);
        y.setAccessible(true);
        s.mouseClicked(new MouseButtonEvent((int) x.invoke(s) + 5, (int) y.invoke(s) + 5, 0), false);
    }

    @Test
    void theGearScreenCyclesTheThemeStoresTheResetAccentOpensTheFolderAndFactoryResets() throws Exception {
        Minecraft mc = TestGame.start();
        PrahyuConfig pc = PrahyuConfig.instance();
        Settings.Custom<Integer> accent = pc.getSettings().find("accentColor");
        // Setting a custom accent before cycling shows that changing the theme keeps it, while the
        // reset accent button replaces it with the theme's own.
        accent.set(0xFF123456);
        PrahyuSettingsScreen screen = new PrahyuSettingsScreen(null);
        mc.setScreenAndShow(screen);
        mc.tick();

        click(screen, 1);
        // Expects the theme to start at PRAHYU, so one click gives the next theme and its
        // background.
        assertEquals(Theme.PRAHYU.next(), pc.getTheme());
        assertEquals(Theme.PRAHYU.next().background, PhsPalette.BACKGROUND);
        assertEquals(0xFF123456, PhsPalette.ACCENT);
        click(screen, 2);
        assertEquals(pc.getTheme().accent, accent.get());
        assertEquals(pc.getTheme().accent, PhsPalette.ACCENT);
        click(screen, 3);
        // The platform in the test game records every opened URI; the last one must be the config
        // folder.
        assertEquals(FabricLoader.getInstance().getConfigDir().toUri(), Util.getPlatform().opened.get(Util.getPlatform().opened.size() - 1));

        // Sets up state for the factory reset to clear: a custom accent, a non-default fullbright
        // flag, a friends file and one friend.
        accent.set(0xFF123456);
        Settings.Boolean fullbright = SubModuleRegistry.get("fullbright").getSettings().find("enabled");
        fullbright.set(!fullbright.defaultValue());
        Path friends = FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite/friends.json");
        Files.createDirectories(friends.getParent());
        Files.writeString(friends, "[]");
        FriendsRegistry.get().addNew("Ada");
        // Counted first so that exactly one new toast can be checked after the reset.
        int toasts = mc.gui.toastManager().added.size();
        click(screen, 4);
        FactoryResetConfirmScreen confirm = assertInstanceOf(FactoryResetConfirmScreen.class, mc.gui.screen());
        // Index 1 is taken to be the confirm button; the click lands 2 px inside it.
        AbstractWidget confirmButton = confirm.widgets().get(1);
        confirm.mouseClicked(new MouseButtonEvent(confirmButton.getX() + 2, confirmButton.getY() + 2, 0), false);
        assertSame(screen, mc.gui.screen());
        assertEquals(fullbright.defaultValue(), fullbright.get());
        assertFalse(Files.exists(friends));
        // Getting one entry after adding a friend shows the in-memory list was emptied, not only
        // the file deleted.
        FriendsRegistry.get().addNew("Tobin");
        assertEquals(1, FriendsRegistry.get().snapshot().size());
        FriendsRegistry.get().clear();
        assertEquals(toasts + 1, mc.gui.toastManager().added.size());
        assertEquals(pc.getTheme().accent, accent.get());
        assertEquals(pc.getTheme().accent, PhsPalette.ACCENT);

        // 256 is the GLFW Escape key code.
        screen.keyPressed(new KeyEvent(256, 0, 0));
        pc.getSettings().resetToDefaults();
        SubModuleRegistry.saveConfig();
    }

    @Test
    void theUiScaleCapHoldsWhileTheConfigScreenIsOpen() {
        Minecraft mc = TestGame.start();
        Settings.Enum<UiScaleCap> cap = PrahyuConfig.instance().getSettings().find("uiScaleCap");
        cap.set(UiScaleCap.SCALE_1);
        // GUI scale 0 is auto. With the cap at SCALE_1 the config screen forces 1 while it is
        // open, and 0 is restored after Escape.
        mc.options.guiScale().set(0);
        mc.setScreenAndShow(new ConfigScreen(null));
        assertEquals(1, mc.options.guiScale().get());
        TestGame.press("Escape");
        TestGame.tickUntil(() -> mc.gui.screen() == null);
        assertEquals(0, mc.options.guiScale().get());
        // Leaves the cap on AUTO and the GUI scale at 2 for the tests that follow.
        cap.set(UiScaleCap.AUTO);
        mc.options.guiScale().set(2);
    }
}
