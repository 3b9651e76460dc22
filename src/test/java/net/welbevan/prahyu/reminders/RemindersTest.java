/*
 * Drives the reminders module through its settings, the same way the config screen widgets do.
 * Tests compose and start timers, tick the game, and count the toasts and sounds recorded by the
 * test game. Other tests place the HUD note box against published HUD bounds, and press the open
 * key. Counts are compared with values taken at the start of a test, because the recording
 * managers keep entries from earlier tests.
 */
package net.welbevan.prahyu.reminders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.ConfigScreen;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.hud.HudOverlayBounds;
import org.junit.jupiter.api.Test;

class RemindersTest {
    static Settings settings() {
        return SubModuleRegistry.get("reminders").getSettings();
    }

    /** Composes a reminder of one second and presses Start, as the config screen's widgets do. */
    void start(String message, boolean loop, ReminderToastStyle style) {
        settings().<Settings.Custom<String>>find("message").set(message);
        // 0 minutes and 1 second is 20 ticks.
        settings().<Settings.Number<Integer>>find("minutes").set(0);
        settings().<Settings.Number<Integer>>find("seconds").set(1);
        settings().<Settings.Boolean>find("loop").set(loop);
        settings().<Settings.Enum<ReminderToastStyle>>find("preferences.toastStyle").set(style);
        settings().<Settings.Action>find("start").execute();
    }

    @Test
    void aStartedReminderEndsInAToastAndASoundAndALoopingOneRestarts() {
        Minecraft mc = TestGame.start();
        int toasts = mc.gui.toastManager().added.size();
        int sounds = mc.getSoundManager().played.size();
        start("tea", false, ReminderToastStyle.NORMAL);
        start("stretch", true, ReminderToastStyle.SILENT);
        // After 20 ticks both reminders fire: two toasts but only one sound, since the SILENT one
        // adds none. Only the looping reminder stays, restarted at 20 ticks.
        for (int i = 0; i < 20; i++) mc.tick();
        assertEquals(toasts + 2, mc.gui.toastManager().added.size());
        // The toast at index toasts is the first one added in this test.
        assertTrue(mc.gui.toastManager().addedTexts.get(toasts).contains("tea"));
        assertEquals(sounds + 1, mc.getSoundManager().played.size());
        assertEquals(1, Reminders.activeReminders().size());
        assertEquals(20, Reminders.activeReminders().get(0).remainingTicks());

        // With playSound off the loop fires again, adding a toast but no sound.
        settings().<Settings.Boolean>find("preferences.playSound").set(false);
        for (int i = 0; i < 20; i++) mc.tick();
        assertEquals(toasts + 3, mc.gui.toastManager().added.size());
        assertEquals(sounds + 1, mc.getSoundManager().played.size());

        start("one", false, ReminderToastStyle.NORMAL);
        // The first active reminder is the looping one; cancelling it by id leaves "one" at the
        // front.
        Reminders.cancel(Reminders.activeReminders().get(0).id);
        assertEquals("one", Reminders.activeReminders().get(0).message);
        settings().<Settings.Action>find("cancelAll").execute();
        assertTrue(Reminders.activeReminders().isEmpty());
        settings().resetToDefaults();
    }

    @Test
    void theHudBoxSitsAtItsAnchorAndStacksBelowOtherHudOnlyAtTopLeft() {
        Minecraft mc = TestGame.start();
        settings().<Settings.Custom<String>>find("note").set("milk");
        Settings.Enum<RemindersHudAnchor> anchor = settings().find("hud.anchor");
        // A published 10000 by 100 px box acts as other HUD covering the whole top band of the
        // screen.
        HudOverlayBounds.publish("test", new HudOverlayBounds.Rect(0, 0, 10000, 100));
        // Each pair is {side, y}, where side 0 means the left half. TOP_LEFT is pushed below the
        // box to y 108 and TOP_RIGHT stays at 6. For BOTTOM_RIGHT only the side and the nearness
        // to the bottom are checked.
        int[][] expected = {{0, 108}, {1, 6}, {1, 90}};
        RemindersHudAnchor[] anchors = {RemindersHudAnchor.TOP_LEFT, RemindersHudAnchor.TOP_RIGHT, RemindersHudAnchor.BOTTOM_RIGHT};
        for (int i = 0; i < anchors.length; i++) {
            anchor.set(anchors[i]);
            mc.tick();
            // get() fails the test if no "Note:" label was drawn.
            DrawnText note = mc.frame.drawnTexts.stream().filter(t -> t.text().equals("Note:")).findFirst().get();
            int w = mc.frame.guiWidth();
            int h = mc.frame.guiHeight();
            assertEquals(expected[i][0] == 0, note.x() < w / 2, anchors[i].name());
            if (i < 2) assertEquals(expected[i][1], note.y(), anchors[i].name());
            else assertTrue(note.y() > h - 40, anchors[i].name());
        }
        HudOverlayBounds.clear("test");
        settings().resetToDefaults();
    }

    @Test
    void theOpenKeyOpensTheConfigScreenOnTheRemindersPage() throws Exception {
        Minecraft mc = TestGame.start();
        // The very first opening shows the About page instead.
        net.welbevan.prahyu.config.UIState.WELCOME_SEEN.set(true);
        // Pressing o opens a screen once the game has ticked.
        TestGame.press("o");
        TestGame.tickUntil(() -> mc.gui.screen() != null);
        assertInstanceOf(ConfigScreen.class, mc.gui.screen());
        // selectedSection is a private static field, so it is read with getInt(null) and used as
        // an index into the available modules.
        java.lang.reflect.Field selected = net.welbevan.prahyu.config.AbstractConfigScreen.class.getDeclaredField("selectedSection");
        selected.setAccessible(true);
        assertEquals("reminders", SubModuleRegistry.available().get(selected.getInt(null)).getId());
        mc.setScreenAndShow(null);
    }
}
