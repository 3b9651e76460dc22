/*
 * Drives the mod's config screen inside a running test game and checks what it draws, what clicks
 * and keys do to settings, and what reaches the config file on disk. The static helpers open the
 * screen on a module, reach private fields by reflection, click a widget's control and read a
 * module's saved JSON. The tests chain them in the same order each time: open, click or press,
 * tick until the game state changes, then assert. The selected section is static, so `open` sets
 * it before the screen is built. Modules, pins and the config file are shared by every test in the
 * game, so each test undoes what it changed and saves or closes the screen.
 */
package net.welbevan.prahyu.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.widget.AbstractSettingWidget;
import net.welbevan.prahyu.config.widget.BindingWidget;
import net.welbevan.prahyu.config.widget.NumberWidget;
import net.welbevan.prahyu.config.widget.SettingsGroupWidget;
import net.welbevan.prahyu.config.widget.StringWidget;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {

    /** Opens the config screen on module {@code id} (or the About page for null) and draws a frame. */
    static ConfigScreen open(Minecraft mc, String id) throws Exception {
        UIState.WELCOME_SEEN.set(true);
        // The welcome flag and the static section index are both set before the screen exists.
        // This helper uses -1 for the About page.
        if (id != null) AbstractConfigScreen.selectModuleById(id);
        else set(AbstractConfigScreen.class, null, "selectedSection", -1);
        ConfigScreen screen = new ConfigScreen(null);
        mc.setScreenAndShow(screen);
        // One tick lays out and draws a frame, so callers can read the widget list and `mc.frame`
        // straight after this returns.
        mc.tick();
        return screen;
    }

    /**
     * `c` must be the class that declares the field, because `getDeclaredField` does not search
     * superclasses. That is why widget coordinates are read through `AbstractSettingWidget` and
     * screen state through `AbstractConfigScreen`. A null `o` reads a static field.
     */
    static Object get(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Uses the same lookup as `get`. A null `o` writes a static field, as `open` does for
     * `selectedSection`.
     */
    static void set(Class<?> c, Object o, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    @SuppressWarnings("unchecked")
    static List<AbstractSettingWidget> widgets(AbstractConfigScreen s) throws Exception {
        // Returns the screen's own list object, not a copy, so it holds whatever the shown page
        // laid out. The tests treat `get(0)` as the module's enabled switch.
        return (List<AbstractSettingWidget>) get(AbstractConfigScreen.class, s, "widgets");
    }

    /** Clicks the middle of a widget's control column (the right 90 px of its card). */
    static void clickControl(AbstractConfigScreen s, AbstractSettingWidget w) throws Exception {
        // `x + width - 50` lands 50 px in from the card's right edge, inside the 90 px control
        // column. For example, a card at x 130 with width 300 is clicked at x 380, and 10 px below
        // its top.
        int x = (int) get(AbstractSettingWidget.class, w, "x") + (int) get(AbstractSettingWidget.class, w, "width") - 50;
        s.mouseClicked(x, w.getY() + 10, 0);
    }

    static JsonObject savedModule(String id) throws Exception {
        // Reads what is on disk rather than in memory, so an assertion on this proves a save
        // happened. Returns null when the file has no object for `id`.
        return JsonParser.parseString(Files.readString(SubModuleRegistry.configFile())).getAsJsonObject().getAsJsonObject(id);
    }

    /**
     * Clicking the first card flips fullbright, and Enter saves and closes the screen. The file
     * must then hold the flipped value; the last two lines flip it back and save so later tests
     * start from the original state.
     */
    @Test
    void aModulesMasterSwitchIsClickedAndEnterSavesAndCloses() throws Exception {
        Minecraft mc = TestGame.start();
        ISubModule fullbright = SubModuleRegistry.get("fullbright");
        boolean before = fullbright.isEnabled();
        ConfigScreen screen = open(mc, "fullbright");
        clickControl(screen, widgets(screen).get(0));
        TestGame.press("Return");
        // Closing can take ticks after the key event, so the test waits for the screen to be gone
        // instead of asserting at once.
        TestGame.tickUntil(() -> mc.gui.screen() == null);
        assertEquals(!before, savedModule("fullbright").get("enabled").getAsBoolean());
        SubModuleRegistry.toggle(fullbright);
        SubModuleRegistry.saveConfig();
    }

    /**
     * A pin toggled while another change is pending is written at once. Discard on the close
     * prompt then returns the enabled switch to its value from when the screen opened, both in
     * memory and in the file, while the pin stays saved.
     */
    @Test
    void escapeWithUnsavedChangesAsksAndDiscardRestoresTheSnapshotInMemoryAndOnDisk() throws Exception {
        Minecraft mc = TestGame.start();
        boolean before = SubModuleRegistry.get("fullbright").getSettings().<Settings.Boolean>find("enabled").get();
        ConfigScreen screen = open(mc, "fullbright");
        clickControl(screen, widgets(screen).get(0));
        // A pin change (of the first module in the sidebar) saves at once, with the unsaved change.
        String fullName = Component.translatable(SubModuleRegistry.get("maceMeter").getNameKey()).getString();
        // Sidebar names are drawn left of x 124 and may be cut to fit, so the match is any
        // non-empty prefix of the full translated name.
        DrawnText name = mc.frame.drawnTexts.stream().filter(t -> t.x() < 124 && !t.text().isEmpty()
            && fullName.startsWith(t.text())).findFirst().orElseThrow();
        // x 112 is where the test expects the row's pin toggle, which the `isPinned` assertion
        // confirms. The `+ 1` keeps the click inside the row.
        screen.mouseClicked(112, name.y() + 1, 0);
        assertTrue(PinnedModules.isPinned("maceMeter"));
        TestGame.press("Escape");
        // The prompt is drawn over the same screen, so the test waits for its title text rather
        // than for a screen change.
        TestGame.tickUntil(() -> mc.frame.texts.contains(Component
            .translatable("prahyu-suite.config.confirm.title").getString()));
        assertInstanceOf(ConfigScreen.class, mc.gui.screen());
        // The prompt's Discard label (cut to its button) is right of its Save label.
        String label = mc.font.plainSubstrByWidth(Component
            .translatable("prahyu-suite.config.confirm.discard").getString(), (int) get(AbstractConfigScreen.class, null, "CONFIRM_BTN_W") - 12);
        // The cut label can match more than one drawn text, so max by x takes the rightmost one.
        DrawnText discard = mc.frame.drawnTexts.stream().filter(t -> t.text().equals(label))
            .max(java.util.Comparator.comparingDouble(DrawnText::x)).get();
        screen.mouseClicked(discard.x() + 1, discard.y() + 1, 0);
        assertNull(mc.gui.screen());
        assertEquals(before, SubModuleRegistry.get("fullbright").getSettings().<Settings.Boolean>find("enabled").get());
        assertEquals(before, savedModule("fullbright").get("enabled").getAsBoolean());
        // Pins are stored under a `pinnedModules` entry in the same file, and discarding leaves
        // that entry as the pin click wrote it.
        assertTrue(savedModule("pinnedModules").get("ids").getAsJsonArray().toString().contains("maceMeter"));
        PinnedModules.toggle("maceMeter");
        SubModuleRegistry.saveConfig();
    }

    /**
     * Escape while a binding inside a group is listening clears that binding. The screen stays
     * open with no close prompt.
     */
    @Test
    void escapeUnbindsAListeningBindingInsideAGroupWithoutClosing() throws Exception {
        Minecraft mc = TestGame.start();
        Settings.Binding key = SubModuleRegistry.get("reminders").getSettings().find("preferences.openKey");
        String before = key.get();
        ConfigScreen screen = open(mc, "reminders");
        SettingsGroupWidget group = null;
        BindingWidget binding = null;
        // Scans every group's children and keeps the last binding found, together with its group.
        for (AbstractSettingWidget w : widgets(screen)) {
            if (w instanceof SettingsGroupWidget g) for (AbstractSettingWidget c : g.children()) {
                if (c instanceof BindingWidget b) { group = g; binding = b; }
            }
        }
        // The group is expanded and ticked before clicking, so the child has a laid-out position
        // for `clickControl` to read.
        group.setExpanded(true);
        mc.tick();
        clickControl(screen, binding);
        assertTrue(binding.isListening());
        TestGame.press("Escape");
        // An unbound key reads back as an empty id, so the test waits for that.
        TestGame.tickUntil(() -> key.get().isEmpty());
        assertInstanceOf(ConfigScreen.class, mc.gui.screen());
        assertFalse((boolean) get(AbstractConfigScreen.class, screen, "confirmingClose"));
        key.set(before);
        group.setExpanded(false);
        mc.setScreenAndShow(null);
    }

    /**
     * While a field inside a group is being edited, keys go to the field instead of the screen:
     * Return commits, and Escape ends only the edit.
     */
    @Test
    void aFieldBeingEditedInAGroupTakesEveryKeyAndEscapeEndsOnlyTheEdit() throws Exception {
        Minecraft mc = TestGame.start();
        Settings settings = SubModuleRegistry.get("reminders").getSettings();
        ConfigScreen screen = open(mc, "reminders");
        SettingsGroupWidget group = (SettingsGroupWidget) widgets(screen).stream().filter(w -> w instanceof SettingsGroupWidget g
            && g.children().stream().anyMatch(c -> c instanceof NumberWidget)).findFirst().orElseThrow();
        group.setExpanded(true);
        mc.tick();
        // Takes the third number child and the second text child in list order. The assertions
        // below show these hold `seconds` and `note`.
        AbstractSettingWidget seconds = group.children().stream().filter(c -> c instanceof NumberWidget).toList().get(2);
        AbstractSettingWidget note = group.children().stream().filter(c -> c instanceof StringWidget).toList().get(1);
        clickControl(screen, seconds);
        // Typing 4 and then Return commits the edit. The setting is polled because the value lands
        // after the key events are handled.
        for (String key : new String[] {"4", "Return"}) TestGame.press(key);
        TestGame.tickUntil(() -> settings.<Settings.Number<Integer>>find("seconds").get() == 4);
        clickControl(screen, note);
        for (String key : new String[] {"a", "space", "b", "Return"}) TestGame.press(key);
        TestGame.tickUntil(() -> "a b".equals(settings.<Settings.Custom<String>>find("note").get()));
        // `message` is the group's other text field; it stays empty, which shows the typed keys
        // reached only `note`.
        assertEquals("", settings.<Settings.Custom<String>>find("message").get());

        clickControl(screen, seconds);
        TestGame.press("Escape");
        TestGame.tickUntil(() -> !seconds.isEditing());
        assertInstanceOf(ConfigScreen.class, mc.gui.screen());
        assertFalse((boolean) get(AbstractConfigScreen.class, screen, "confirmingClose"));

        // Space on the group starts an edit of its first text field; that press types nothing.
        for (String key : new String[] {"space", "a", "Return"}) TestGame.press(key);
        TestGame.tickUntil(() -> !settings.<Settings.Custom<String>>find("message").get().isEmpty());
        assertEquals("a", settings.<Settings.Custom<String>>find("message").get());
        // One `resetToDefaults` call undoes `seconds`, `note` and `message` together.
        settings.resetToDefaults();
        group.setExpanded(false);
        mc.setScreenAndShow(null);
    }

    /**
     * Collapsing the first sidebar category writes it to the sidebar state file. The 264 key then
     * walks only modules in visible categories, in sorted category order, and never reaches the
     * hidden `prahyuConfig` page.
     */
    @Test
    void aCollapsedCategoryIsSavedAndUpDownWalkOnlyWhatTheSidebarShows() throws Exception {
        Minecraft mc = TestGame.start();
        ConfigScreen screen = open(mc, null);
        // The first category chevron ("v" when open) is the header to click.
        DrawnText chevron = mc.frame.drawnTexts.stream().filter(t -> t.text().equals("v") && t.x() < 124).findFirst().get();
        screen.mouseClicked(chevron.x(), chevron.y() + 1, 0);
        // After one click the `expanded` map holds exactly one entry: the collapsed category,
        // mapped to false.
        JsonObject expanded = JsonParser.parseString(Files.readString(SidebarState.file())).getAsJsonObject()
            .getAsJsonObject("expanded");
        assertEquals(1, expanded.size());
        Map.Entry<String, com.google.gson.JsonElement> collapsed = expanded.entrySet().iterator().next();
        assertFalse(collapsed.getValue().getAsBoolean());

        List<String> walked = new ArrayList<>();
        // Presses once per available module, which is enough to pass every shown entry. `walked`
        // records each id once, in the order it was first reached.
        for (int i = 0; i < SubModuleRegistry.available().size(); i++) {
            screen.keyPressed(264, 0, 0);
            int selected = (int) get(AbstractConfigScreen.class, null, "selectedSection");
            ISubModule m = SubModuleRegistry.available().get(selected);
            if (!walked.contains(m.getId())) walked.add(m.getId());
            assertNotEquals("prahyuConfig", m.getId());
            assertNotEquals(collapsed.getKey(), m.getCategory());
        }
        // The walked modules' categories must already be in String order, so sorting a copy
        // changes nothing.
        List<String> categories = walked.stream().map(id -> SubModuleRegistry.get(id).getCategory()).toList();
        List<String> sorted = new ArrayList<>(categories);
        sorted.sort(String::compareTo);
        assertEquals(sorted, categories);
        // 265 steps back one entry, so the selection must become the second-to-last walked module.
        screen.keyPressed(265, 0, 0);
        assertEquals(walked.get(walked.size() - 2),
            SubModuleRegistry.available().get((int) get(AbstractConfigScreen.class, null, "selectedSection")).getId());

        // A second click on the same chevron expands the category again, restoring the sidebar
        // state for later tests.
        screen.mouseClicked(chevron.x(), chevron.y() + 1, 0);
        mc.setScreenAndShow(null);
    }

    /** The drawn text that is (a width-cut start of) the translation of {@code key}. */
    static Optional<DrawnText> drawn(Minecraft mc, String key) {
        String full = Component.translatable(key).getString();
        // Empty texts are skipped because every string starts with the empty string.
        return mc.frame.drawnTexts.stream().filter(t -> !t.text().isEmpty() && full.startsWith(t.text())).findFirst();
    }

    /**
     * Every listed module's name is drawn, and the zoom page shows its switch and key labels.
     * Clicking the switch label turns zoom off, then on again; the test expects zoom enabled at
     * the start.
     */
    @Test
    void theScreenDrawsTheModuleListAndTheSelectedModulesSettingsAndItsSwitchToggles() throws Exception {
        Minecraft mc = TestGame.start();
        ConfigScreen screen = open(mc, "zoom");
        for (ISubModule module : SubModuleRegistry.available()) {
            if (module.isHidden()) continue; // the gear's page is not in the list
            assertTrue(drawn(mc, module.getNameKey()).isPresent(), module.getId());
        }
        ISubModule zoom = SubModuleRegistry.get("zoom");
        DrawnText zoomSwitch = drawn(mc, "prahyu-suite.zoom.setting.enabled.label").orElseThrow();
        assertTrue(drawn(mc, "prahyu-suite.zoom.setting.zoomKey.label").isPresent());

        // Clicks at the label's own top-left point through the `MouseButtonEvent` overload. The
        // state is checked straight after each click, with no tick between.
        screen.mouseClicked(new MouseButtonEvent(zoomSwitch.x(), zoomSwitch.y(), 0), false);
        assertFalse(zoom.isEnabled());
        screen.mouseClicked(new MouseButtonEvent(zoomSwitch.x(), zoomSwitch.y(), 0), false);
        assertTrue(zoom.isEnabled());
    }

    /**
     * Opens every module's page, hidden ones included, and fails if any drawn text still contains
     * a raw `prahyu-suite.` key, which would show an untranslated string.
     */
    @Test
    void everyModulesPageShowsTranslatedTextOnly() throws Exception {
        Minecraft mc = TestGame.start();
        for (ISubModule module : SubModuleRegistry.available()) {
            open(mc, module.getId());
            for (String text : mc.frame.texts) assertFalse(text.contains("prahyu-suite."), module.getId() + ": " + text);
        }
    }
}
