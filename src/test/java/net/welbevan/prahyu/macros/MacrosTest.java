/*
 * Drives the macros module through its config screen and then in game. The first test accepts the
 * risk disclaimer, records a macro by clicking the list, capturing a key and typing a command,
 * then checks the macro is saved and that a real key press sends it once. The second checks that
 * an edit stays on its macro when a row above it is deleted. Click points come from widget fields
 * read by reflection.
 */
package net.welbevan.prahyu.macros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.AbstractConfigScreen;
import net.welbevan.prahyu.config.ConfigScreen;
import net.welbevan.prahyu.config.DisclaimerManager;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.config.UIState;
import net.welbevan.prahyu.config.widget.AbstractSettingWidget;
import net.welbevan.prahyu.config.widget.MacroListWidget;
import net.welbevan.prahyu.config.widget.SettingsGroupWidget;
import org.junit.jupiter.api.Test;

class MacrosTest {

    /**
     * Reads a declared numeric field, private or not, as an int; pass null as the object for a
     * static field.
     */
    static int field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(o)).intValue();
    }

    /**
     * Returns the screen's own widget list, the field itself rather than a copy, with an unchecked
     * cast.
     */
    @SuppressWarnings("unchecked")
    static List<AbstractSettingWidget> widgets(AbstractConfigScreen s) throws Exception {
        Field f = AbstractConfigScreen.class.getDeclaredField("widgets");
        f.setAccessible(true);
        return (List<AbstractSettingWidget>) f.get(s);
    }

    static void type(ConfigScreen s, String text) {
        for (char c : text.toCharArray()) s.charTyped(c, 0);
    }

    @Test
    void theDisclaimerGatesMacrosAndAMacroMadeInTheScreenFiresInGame() throws Exception {
        Minecraft mc = TestGame.start();
        Macros macros = Macros.get();
        // Marks the welcome page as seen and preselects macros, so the new screen opens straight
        // on the module's settings.
        UIState.WELCOME_SEEN.set(true);
        AbstractConfigScreen.selectModuleById("macros");
        ConfigScreen screen = new ConfigScreen(null);
        mc.setScreenAndShow(screen);
        mc.tick();
        AbstractSettingWidget master = widgets(screen).get(0);
        int ax = field(AbstractSettingWidget.class, master, "x"), aw = field(AbstractSettingWidget.class, master, "width");
        // Clicks 50 px in from the right edge of the first widget, the master switch. This leaves
        // the disclaimer pending instead of turning the module on.
        screen.mouseClicked(ax + aw - 50, master.getY() + 10, 0);
        assertFalse(macros.isEnabled());
        assertTrue(DisclaimerManager.isPending());

        // Accept: left button of the disclaimer box, live only after its countdown.
        int dx = (screen.width - field(AbstractConfigScreen.class, null, "DISC_BOX_W")) / 2 + 20;
        // The box is centred. x lands 20 px in from its left edge, and y lands 5 px into a button
        // whose bottom sits 14 px above the box's bottom.
        int dy = (screen.height - field(AbstractConfigScreen.class, null, "DISC_BOX_H")) / 2
            + field(AbstractConfigScreen.class, null, "DISC_BOX_H") - field(AbstractConfigScreen.class, null, "DISC_BTN_H") - 14 + 5;
        screen.mouseClicked(dx, dy, 0);
        // The first click falls inside the countdown and is ignored.
        assertTrue(DisclaimerManager.isPending());
        Thread.sleep(DisclaimerManager.COUNTDOWN_MS + 100);
        screen.mouseClicked(dx, dy, 0);
        assertFalse(DisclaimerManager.isPending());
        assertTrue(macros.isEnabled() && macros.isRiskAcknowledged());

        MacroListWidget list = macroList(screen);
        // Expanding the group needs another tick to lay the list out again.
        mc.tick();
        int lx = field(AbstractSettingWidget.class, list, "x");
        screen.mouseClicked(lx + 10, list.getY() + 6, 0);  // "+ new macro"
        screen.mouseClicked(lx + 10, list.getY() + 6, 0);  // key capture box
        TestGame.press("m");
        mc.tick();
        screen.mouseClicked(lx + 10, list.getY() + 30, 0);  // text input
        type(screen, "/spawn");
        TestGame.press("Return");
        mc.tick();
        // Enter saves the macro with the captured key, the COMMAND type and the typed text.
        assertEquals(List.of("key.keyboard.m|COMMAND|/spawn"),
            macros.macros().stream().map(e -> e.key() + "|" + e.type() + "|" + e.text()).toList());
        assertTrue(SubModuleRegistry.configFile().toFile().length() > 0
            && java.nio.file.Files.readString(SubModuleRegistry.configFile()).contains("/spawn"));

        mc.setScreenAndShow(null);
        mc.tick();
        int sent = mc.getConnection().sentCommands.size();
        // xdotool sends a real key press to the display, so the game picks it up through GLFW just
        // as it would a player's key.
        new ProcessBuilder("xdotool", "keydown", "m").start().waitFor();
        TestGame.tickUntil(() -> mc.getConnection().sentCommands.size() > sent);
        // Three more ticks with the key still down show that holding it does not send the command
        // again.
        for (int i = 0; i < 3; i++) mc.tick();
        new ProcessBuilder("xdotool", "keyup", "m").start().waitFor();
        // Polls GLFW until the window reports the key released.
        TestGame.tickUntil(() -> org.lwjgl.glfw.GLFW.glfwGetKey(mc.getWindow().handle(), 77) == 0);
        mc.tick();
        // Exactly one command is sent, without its leading slash.
        assertEquals(List.of("spawn"), mc.getConnection().sentCommands.subList(sent, mc.getConnection().sentCommands.size()));

        // Changes the same macro to a chat message padded with spaces; the line that goes out is
        // trimmed to hi.
        macros.updateMacro(0, macros.macros().get(0).withType(MacroType.CHAT_MESSAGE).withText("  hi  "));
        new ProcessBuilder("xdotool", "keydown", "m").start().waitFor();
        int chats = mc.getConnection().sentChat.size();
        TestGame.tickUntil(() -> mc.getConnection().sentChat.size() > chats);
        new ProcessBuilder("xdotool", "keyup", "m").start().waitFor();
        assertEquals("hi", mc.getConnection().sentChat.get(chats));
        // Removes the macro, resets the switch and saves, so the config file no longer holds
        // /spawn.
        macros.removeMacro(0);
        macros.getSettings().find("enabled").reset();
        SubModuleRegistry.saveConfig();
    }

    @Test
    void aRowDeletedAboveTheMacroBeingEditedLeavesTheEditOnThatMacro() throws Exception {
        Minecraft mc = TestGame.start();
        Macros macros = Macros.get();
        Settings.Boolean ack = macros.getSettings().find("disclaimerAcknowledged");
        boolean acked = ack.get();
        ack.set(true);
        macros.getSettings().<Settings.Boolean>find("enabled").set(true);
        macros.addMacro("key.keyboard.j", MacroType.COMMAND, "/one");
        macros.addMacro("key.keyboard.k", MacroType.COMMAND, "/two");
        UIState.WELCOME_SEEN.set(true);
        AbstractConfigScreen.selectModuleById("macros");
        ConfigScreen screen = new ConfigScreen(null);
        mc.setScreenAndShow(screen);
        mc.tick();
        MacroListWidget list = macroList(screen);
        mc.tick();
        int right = field(AbstractSettingWidget.class, list, "x") + field(AbstractSettingWidget.class, list, "width");
        // Rows start 24 px below the list top and are 22 px tall, so +24+22+8 lands inside the
        // second row.
        screen.mouseClicked(right - 45, list.getY() + 24 + 22 + 8, 0);  // edit of the second row
        screen.mouseClicked(right - 20, list.getY() + 46 + 8, 0);       // trash of the first row, below the form
        screen.mouseClicked(right - 90, list.getY() + 46 + 8, 0);       // its Yes
        // This text goes into the open edit form and is appended to /two.
        type(screen, " now");
        TestGame.press("Return");
        MacroListWidget edited = list;
        // 52 px is the 24 px above the rows, one 22 px row and 6 px more, so it means one row is
        // left and the form has closed.
        TestGame.tickUntil(() -> edited.getHeight() == 24 + 22 + 6);  // the form closed on Enter
        // The edit lands on the k macro, even though its row moved from index 1 to 0.
        assertEquals(List.of("key.keyboard.k|/two now"),
            macros.macros().stream().map(e -> e.key() + "|" + e.text()).toList());

        mc.setScreenAndShow(null);
        macros.removeMacro(0);
        macros.getSettings().find("enabled").reset();
        ack.set(acked);
        SubModuleRegistry.saveConfig();
    }

    /** The macro list of the screen, its group expanded. */
    static MacroListWidget macroList(AbstractConfigScreen screen) throws Exception {
        MacroListWidget list = null;
        // Searches the top-level widgets and the children of every group, expanding each group
        // along the way. A later match replaces an earlier one, and the result is null if none is
        // found.
        for (AbstractSettingWidget w : widgets(screen)) {
            if (w instanceof MacroListWidget m) list = m;
            if (w instanceof SettingsGroupWidget g) {
                g.setExpanded(true);
                for (AbstractSettingWidget c : g.children()) if (c instanceof MacroListWidget m) list = m;
            }
        }
        return list;
    }
}
