/*
 * Drives the config screen the way a player would: real typing and key presses through xdotool,
 * and clicks at points worked out from the last frame's drawn texts and from widget positions. It
 * then checks settings, saved JSON, sounds played, URIs handed to the platform and focus state. It
 * uses the ConfigScreenTest helpers and reads private fields of AbstractConfigScreen and
 * AbstractSettingWidget by name. Each test closes the screen and undoes any settings, pins or
 * group states it changed, because all tests share one client.
 */
package net.welbevan.prahyu.config;

import static net.welbevan.prahyu.config.ConfigScreenTest.clickControl;
import static net.welbevan.prahyu.config.ConfigScreenTest.get;
import static net.welbevan.prahyu.config.ConfigScreenTest.open;
import static net.welbevan.prahyu.config.ConfigScreenTest.savedModule;
import static net.welbevan.prahyu.config.ConfigScreenTest.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.widget.AbstractSettingWidget;
import net.welbevan.prahyu.config.widget.SettingsGroupWidget;
import net.welbevan.prahyu.friends.FriendsScreen;
import net.welbevan.prahyu.reminders.ReminderToastStyle;
import net.welbevan.prahyu.reminders.Reminders;
import org.junit.jupiter.api.Test;

class ConfigScreenPagesTest {

    /** Types text in the window as a player would (real X key events). */
    static void type(String text) throws Exception {
        // Keys go out 20 ms apart; the game may not have handled them when this returns, so
        // callers wait with tickUntil.
        new ProcessBuilder("xdotool", "type", "--delay", "20", text).inheritIO().start().waitFor();
    }

    static String name(String id) {
        // The translated name, which is the text the sidebar draws.
        return Component.translatable(SubModuleRegistry.get(id).getNameKey()).getString();
    }

    /** The sidebar entry of module {@code id} as drawn this frame (names are drawn at x 18). */
    static DrawnText entry(Minecraft mc, String id) {
        // Null when the entry isn't drawn, for example when a search filters it out; the x check
        // keeps the same name drawn elsewhere from matching.
        return mc.frame.drawnTexts.stream().filter(t -> t.x() == 18 && t.text().equals(name(id))).findFirst().orElse(null);
    }

    static int x(AbstractSettingWidget w) throws Exception {
        // The widget's right edge, x plus width; callers subtract fixed offsets from it to reach
        // controls on the right.
        return (int) get(AbstractSettingWidget.class, w, "x") + (int) get(AbstractSettingWidget.class, w, "width");
    }

    @Test
    void searchFindsAModuleByItsNameAndASettingByTheLabelItShows() throws Exception {
        Minecraft mc = TestGame.start();
        ConfigScreen screen = open(mc, "reminders");
        // Each pair is a query and the module that must stay listed for it: a setting label, a
        // setting inside a group, and a module name.
        String[][] cases = {{"play sound", "reminders"}, {"monster bar", "entityVitals"}, {"fullbright", "fullbright"}};
        for (String[] c : cases) {
            screen.mouseClicked(20, 34, 0);  // the search box
            type(c[0]);
            // maceMeter matches none of the queries, so its disappearance shows the filter has
            // taken effect.
            TestGame.tickUntil(() -> entry(mc, c[1]) != null && entry(mc, "maceMeter") == null);
            TestGame.press("Escape");  // clears the query
            TestGame.tickUntil(() -> entry(mc, "maceMeter") != null);
        }
        // The matching setting of the selected module is shown, its group opened.
        screen.mouseClicked(20, 34, 0);
        type("play sound");
        // Only one content widget is left for the selected module.
        TestGame.tickUntil(() -> shown(screen) == 1);
        SettingsGroupWidget prefs = (SettingsGroupWidget) widgets(screen).get(0);
        assertEquals(List.of("prahyu-suite.reminders.setting.playSound"),
            prefs.children().stream().map(AbstractSettingWidget::getTranslationKey).toList());
        // Closes the group again so its open state isn't left behind for other tests.
        prefs.setExpanded(false);
        mc.setScreenAndShow(null);
    }

    @Test
    void aPinIsSavedAtOnceAndPutsTheModuleFirstInItsCategory() throws Exception {
        Minecraft mc = TestGame.start();
        ConfigScreen screen = open(mc, null);
        String category = Component.translatable("prahyu-suite.config.category.gameplay").getString();
        // Matched by prefix, since the drawn header may be only the start of the translated name.
        float header = mc.frame.drawnTexts.stream().filter(t -> t.x() == 10 && category.startsWith(t.text())).findFirst().get().y();
        // The sound count before the click, so exactly one new sound can be checked.
        int sounds = mc.getSoundManager().played.size();
        // x 112 is the pin control on the entry's row; +1 keeps the click inside the row.
        screen.mouseClicked(112, entry(mc, "keymap").y() + 1, 0);
        assertTrue(PinnedModules.isPinned("keymap"));
        assertTrue(savedModule("pinnedModules").getAsJsonArray("ids").contains(new JsonPrimitive("keymap")));
        assertEquals(sounds + 1, mc.getSoundManager().played.size());
        // The entry slides to the top of its category (header label at +3, names at +6 of their row).
        TestGame.tickUntil(() -> entry(mc, "keymap").y() == header - 3 + 14 + 6);
        assertTrue(entry(mc, "toolChanger").y() > entry(mc, "keymap").y());

        screen.mouseClicked(112, entry(mc, "keymap").y() + 1, 0);
        assertFalse(PinnedModules.isPinned("keymap"));
        assertEquals(0, savedModule("pinnedModules").getAsJsonArray("ids").size());
        // Unpinning adds no sound, so the count stays at sounds + 1.
        assertEquals(sounds + 1, mc.getSoundManager().played.size());
        mc.setScreenAndShow(null);
    }

    @Test
    void aGroupCardsOpenStateIsKeptInGroupStateJson() throws Exception {
        Minecraft mc = TestGame.start();
        ConfigScreen screen = open(mc, "zoom");
        SettingsGroupWidget general = (SettingsGroupWidget) widgets(screen).get(1);
        assertFalse(general.isExpanded());
        // The card's header row, clicked 100 px left of its right edge.
        screen.mouseClicked(x(general) - 100, general.getY() + 5, 0);
        assertTrue(general.isExpanded());
        JsonObject root = JsonParser.parseString(Files.readString(ModuleGroupState.file())).getAsJsonObject();
        assertTrue(root.getAsJsonObject("groups").get("prahyu-suite.config.general").getAsBoolean());
        // The same file also records today's date as lastResetDate.
        assertEquals(java.time.LocalDate.now().toString(), root.get("lastResetDate").getAsString());

        // A fresh screen has to read the saved state to show the group open.
        ConfigScreen again = open(mc, "zoom");
        SettingsGroupWidget reopened = (SettingsGroupWidget) widgets(again).get(1);
        assertTrue(reopened.isExpanded());
        again.mouseClicked(x(reopened) - 100, reopened.getY() + 5, 0);
        // The collapse is saved too, which leaves the group closed for other tests.
        assertFalse(JsonParser.parseString(Files.readString(ModuleGroupState.file())).getAsJsonObject()
            .getAsJsonObject("groups").get("prahyu-suite.config.general").getAsBoolean());
        mc.setScreenAndShow(null);
    }

    @Test
    void resetByItsButtonOrByRHeldWithEnterRestoresTheModuleWithoutClosing() throws Exception {
        Minecraft mc = TestGame.start();
        Settings.Number<Integer> minutes = SubModuleRegistry.get("reminders").getSettings().find("minutes");
        minutes.set(9);
        ConfigScreen screen = open(mc, "reminders");
        // The reset button, 200 px from the right edge and 13 px above the bottom.
        screen.mouseClicked(screen.width - 200, screen.height - 13, 0);
        assertEquals(minutes.defaultValue(), minutes.get());

        minutes.set(9);
        // R is held with a real keydown while Return is pressed; it is released only after the
        // reset lands.
        GlobalKeybindingsTest.key("keydown", "r");
        TestGame.press("Return");
        TestGame.tickUntil(() -> minutes.get().equals(minutes.defaultValue()));
        GlobalKeybindingsTest.key("keyup", "r");
        mc.tick();
        // The reset must leave the config screen open.
        assertInstanceOf(ConfigScreen.class, mc.gui.screen());
        mc.setScreenAndShow(null);
    }

    @Test
    void theAboutPageAndTheHeaderLinksHandTheirUriToThePlatform() throws Exception {
        Minecraft mc = TestGame.start();
        ConfigScreen screen = open(mc, "zoom");
        // The About entry's row: 26 + 22 + 4 + 10 = 62.
        screen.mouseClicked(60, 26 + 22 + 4 + 10, 0);  // the About entry
        // selectedSection is static, so it is read with a null instance; About is section −1.
        assertEquals(-1, (int) get(AbstractConfigScreen.class, null, "selectedSection"));
        // One tick lays out the About page before its drawn texts are read.
        mc.tick();
        List<URI> opened = Util.getPlatform().opened;
        int before = opened.size();
        DrawnText website = ConfigScreenTest.drawn(mc, "prahyu-suite.config.about.link.website").get();
        // The content starts at x 124, so this clicks its centre, 27 px above the website label.
        screen.mouseClicked(124 + (screen.width - 124) / 2, website.y() - 27, 0);  // the Discord button above the grid
        for (String link : new String[] {"website", "github", "modrinth", "kofi"}) {
            DrawnText label = ConfigScreenTest.drawn(mc, "prahyu-suite.config.about.link." + link).get();
            screen.mouseClicked(label.x() + 1, label.y() + 1, 0);
        }
        DrawnText author = mc.frame.drawnTexts.stream().filter(t -> t.text().equals("Nomad")).findFirst().get();
        screen.mouseClicked(author.x() + 1, author.y() + 1, 0);
        int versionX = screen.width - 8 - mc.font.width("v1.0.0");
        // The three header icons sit left of the version text, 22 px apart; slot 0 is clicked at
        // versionX − 16, slot 1 at versionX − 38.
        for (int slot = 0; slot < 3; slot++) screen.mouseClicked(versionX - 16 - 8 - slot * 22 + 8, 12, 0);
        // Nine URIs in click order: the button, the four link labels, the author name, then the
        // three header icons.
        assertEquals(List.of("https://nomad.example", "https://nomad.example", "https://github.com/nomad-dev/pra-hyu",
                "https://modrinth.com/user/Nomad", "https://ko-fi.com/nomad", "https://nomad.example",
                "https://nomad.example", "https://modrinth.com/user/Nomad", "https://ko-fi.com/nomad"),
            opened.subList(before, opened.size()).stream().map(URI::toString).toList());
        mc.setScreenAndShow(null);
    }

    @Test
    void keyboardNavigationEntersTheContentUsesItsWidgetsAndGoesBackToTheSidebar() throws Exception {
        Minecraft mc = TestGame.start();
        Settings fh = SubModuleRegistry.get("friendHighlight").getSettings();
        Settings.Boolean enabled = fh.find("enabled");
        Settings.Number<Integer> interval = fh.find("notif.tabScanIntervalSec");
        // The starting value, so the two toggles below can be shown to return to it.
        boolean on = enabled.get();
        ConfigScreen screen = open(mc, "friendHighlight");
        int section = (int) get(AbstractConfigScreen.class, null, "selectedSection");
        // Right moves focus from the sidebar into the content, onto widget 0.
        TestGame.press("Right");
        TestGame.tickUntil(() -> focus(screen) == 0);
        TestGame.press("space");
        TestGame.tickUntil(() -> enabled.get() != on);
        TestGame.press("space");
        TestGame.tickUntil(() -> enabled.get() == on);
        TestGame.press("Down");
        TestGame.press("Down");
        // Two Downs reach widget 2, the notif group.
        TestGame.tickUntil(() -> focus(screen) == 2);
        SettingsGroupWidget notif = (SettingsGroupWidget) widgets(screen).get(2);
        TestGame.press("Return");
        TestGame.tickUntil(notif::isExpanded);
        // Right on the group's focused number steps it, and the test expects 6.
        TestGame.press("Right");  // reaches the group's number
        TestGame.tickUntil(() -> interval.get() == 6);

        TestGame.press("Up");
        TestGame.tickUntil(() -> focus(screen) == 1);
        // Widget 1 is an action; Return runs it.
        TestGame.press("Return");  // the action opens the friends manager
        TestGame.tickUntil(() -> mc.gui.screen() instanceof FriendsScreen);
        TestGame.press("Escape");
        // Escape from the friends manager must return to this same screen instance.
        TestGame.tickUntil(() -> mc.gui.screen() == screen);
        TestGame.press("Left");
        TestGame.tickUntil(() -> sidebar(screen));
        TestGame.press("Down");
        // Left puts focus back on the sidebar, where Down changes the selected section.
        TestGame.tickUntil(() -> section != selected());

        // Undoes the open state saved when Return expanded the group.
        ModuleGroupState.setExpanded("prahyu-suite.friendHighlight.setting.notif", false);
        fh.resetToDefaults();
        mc.setScreenAndShow(null);
    }

    static int focus(AbstractConfigScreen s) {
        try {
            // The sidebar gives −2, so it can never be taken for content widget 0.
            return sidebar(s) ? -2 : (int) get(AbstractConfigScreen.class, s, "focusedWidget");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int shown(AbstractConfigScreen s) {
        try {
            return widgets(s).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean sidebar(AbstractConfigScreen s) {
        try {
            return (boolean) get(AbstractConfigScreen.class, s, "sidebarFocus");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Static field, hence the null instance.
     */
    static int selected() {
        try {
            return (int) get(AbstractConfigScreen.class, null, "selectedSection");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void aReminderIsComposedStartedAndCancelledWithThePagesWidgets() throws Exception {
        Minecraft mc = TestGame.start();
        Settings s = SubModuleRegistry.get("reminders").getSettings();
        // An empty message makes the typed text the whole value.
        s.<Settings.Custom<String>>find("message").set("");
        ConfigScreen screen = open(mc, "reminders");
        SettingsGroupWidget general = (SettingsGroupWidget) widgets(screen).get(1);
        SettingsGroupWidget prefs = (SettingsGroupWidget) widgets(screen).get(3);
        general.setExpanded(true);
        prefs.setExpanded(true);
        // The tick lays out the expanded children before their positions are read.
        mc.tick();
        List<AbstractSettingWidget> c = general.children();

        clickControl(screen, c.get(1));  // string: click, type, Enter
        type("tea");
        TestGame.press("Return");
        TestGame.tickUntil(() -> "tea".equals(s.<Settings.Custom<String>>find("message").get()));
        // The minus button sits 93 px left of the row's right edge; one press leaves minutes at 4.
        screen.mouseClicked(x(c.get(3)) - 93, c.get(3).getY() + 10, 0);  // number: "-"
        assertEquals(4, s.<Settings.Number<Integer>>find("minutes").get());
        clickControl(screen, c.get(4));  // number: typed value, committed by a click elsewhere, clamped
        type("75");
        // The field shows "75_" with its cursor once the typing has landed.
        TestGame.tickUntil(() -> mc.frame.texts.contains("75_"));
        // A click 200 px left of the right edge commits the typed 75, which is clamped to 59.
        screen.mouseClicked(x(c.get(4)) - 200, c.get(4).getY() + 10, 0);
        assertEquals(59, s.<Settings.Number<Integer>>find("seconds").get());
        clickControl(screen, prefs.children().get(1));  // enum: the right half steps on
        assertEquals(ReminderToastStyle.NORMAL.ordinal() + 1, s.<Settings.Enum<ReminderToastStyle>>find("preferences.toastStyle").get().ordinal());

        clickControl(screen, c.get(6));  // action: Start
        assertEquals(List.of("tea"), Reminders.activeReminders().stream().map(r -> r.message).toList());
        // 4 min 59 s is 299 s, and at 20 ticks a second that is 5980 ticks.
        assertEquals((4 * 60 + 59) * 20, Reminders.activeReminders().get(0).remainingTicks());
        mc.tick();
        // One tick so the status row draws the running reminder.
        assertTrue(mc.frame.texts.stream().anyMatch(t -> t.contains("tea")));
        // The row's cancel button, 15 px left of its right edge.
        screen.mouseClicked(x(c.get(0)) - 15, c.get(0).getY() + 12, 0);  // status: the row's cancel button
        assertTrue(Reminders.activeReminders().isEmpty());

        // Collapses both groups and resets the module so later tests start from the defaults.
        general.setExpanded(false);
        prefs.setExpanded(false);
        s.resetToDefaults();
        mc.setScreenAndShow(null);
    }
}
