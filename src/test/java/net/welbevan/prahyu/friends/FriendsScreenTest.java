/*
 * Drives the friends list and the add card as a player would. Text goes in through xdotool, clicks
 * are sent straight to the screen at coordinates taken from its layout, and rows reads back the
 * friend names drawn on the last frame. Assertions check both the FriendsRegistry and what was
 * drawn. Each test removes the friends it added, so the shared registry starts empty for the next
 * one. Name lookups ignore case, as find("alex") returning Alex shows.
 */
package net.welbevan.prahyu.friends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.TestGame;
import org.junit.jupiter.api.Test;

class FriendsScreenTest {

    static void type(String text) throws Exception {
        // Types through the X server with 20 ms between keys and waits for xdotool to exit; the
        // game may still need ticks to show the text.
        new ProcessBuilder("xdotool", "type", "--delay", "20", text).inheritIO().start().waitFor();
    }

    static void click(FriendsScreen s, int x, int y) {
        // Button 0 is the left button. The event goes straight to the screen without moving the
        // mouse.
        s.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    /** The friend names of the rows drawn this frame, top to bottom. */
    static List<String> rows(Minecraft mc) {
        // Rows are found by their x of 16 + 50 and by naming a registered friend. They are sorted
        // by y so the list reads top to bottom.
        return mc.frame.drawnTexts.stream().filter(t -> t.x() == 16 + 50 && FriendsRegistry.get().contains(t.text()))
            .sorted(Comparator.comparingDouble(DrawnText::y)).map(DrawnText::text).toList();
    }

    @Test
    void friendsAreAddedFoundSortedGivenASoundTaggedAndRemovedInTheScreen() throws Exception {
        Minecraft mc = TestGame.start();
        FriendsRegistry reg = FriendsRegistry.get();
        FriendsScreen screen = new FriendsScreen(null);
        mc.setScreenAndShow(screen);
        mc.tick();
        // The list is inset 16 px on each side, so right = width - 16, and the row buttons are
        // placed leftwards from it.
        int right = 16 + screen.width - 32;  // the list's right edge

        click(screen, 17, 39);  // "+ Add"
        type("Al");
        TestGame.press("Return");  // too short: nothing added
        type("e-x");  // '-' is refused
        // The field reads "Alex" once the dash is dropped, while the early Return left the
        // registry empty.
        TestGame.tickUntil(() -> mc.frame.texts.stream().anyMatch(t -> t.startsWith("Alex")));
        assertEquals(0, reg.size());
        TestGame.press("Return");
        TestGame.tickUntil(() -> reg.contains("Alex"));
        click(screen, 17, 39);
        type("zed_9");
        mc.tick();
        // 12 + 62 + 4 is the OK button's left edge, and 5 more lands inside it.
        click(screen, 12 + 62 + 4 + 5, 39);  // OK
        assertTrue(reg.contains("zed_9"));
        mc.tick();
        assertEquals(List.of("Alex", "zed_9"), rows(mc));

        reg.find("zed_9").touchLastSeen("server");
        // Only zed_9 has a last-seen time, so after two clicks on the sort button it moves above
        // Alex.
        click(screen, right + 4 - 40 + 5, 39);  // sort: online first
        click(screen, right + 4 - 40 + 5, 39);  // sort: most recent first
        mc.tick();
        assertEquals(List.of("zed_9", "Alex"), rows(mc));
        // Clicking the search box moves focus there, and "ex" matches only Alex.
        click(screen, 200, 39);  // search
        type("ex");
        TestGame.tickUntil(() -> rows(mc).equals(List.of("Alex")));

        int row = 70;  // Alex's row, the only one shown
        int sounds = mc.getSoundManager().played.size();
        // Each row's buttons sit at fixed distances left of right: the sound picker at 172 px,
        // preview at 56 px and delete at 28 px. row + 10 hits the row's button line.
        click(screen, right - 172 + 50, row + 10);  // sound picker: next preset
        assertEquals(FriendSoundPresets.preset(1).id, reg.find("alex").joinSoundId());
        // A click near the picker's left edge steps back, from preset 1 to no sound.
        click(screen, right - 172 + 4, row + 10);  // left edge: back to "no sound"
        assertNull(reg.find("alex").joinSoundId());
        click(screen, right - 56 + 5, row + 10);  // preview: silent without a sound
        click(screen, right - 172 + 50, row + 10);
        click(screen, right - 56 + 5, row + 10);
        // Only the preview with a sound set plays, so the count rises by one.
        assertEquals(sounds + 1, mc.getSoundManager().played.size());

        click(screen, 16 + 50 + 5, row + 20);  // the tag line
        type("mate");
        TestGame.press("Return");
        TestGame.tickUntil(() -> "mate".equals(reg.find("alex").tag()));
        // After load the tag is still there, so it was stored, not only shown.
        reg.load();
        assertEquals("mate", reg.find("alex").tag());

        // The confirmation reuses the row's button line: No sits at right - 56 and Yes at right -
        // 112.
        click(screen, right - 28 + 5, row + 10);  // delete asks first
        mc.tick();
        String ask = Component.translatable("prahyu-suite.friends.screen.confirmDelete", "Alex").getString();
        assertTrue(mc.frame.texts.contains(ask));
        click(screen, right - 56 + 5, row + 10);  // No
        assertTrue(reg.contains("Alex"));
        click(screen, right - 28 + 5, row + 10);
        click(screen, right - 112 + 5, row + 10);  // Yes
        assertFalse(reg.contains("Alex"));

        reg.remove("zed_9");
        TestGame.press("Escape");  // leaves the search box
        TestGame.press("Escape");  // closes the screen
        TestGame.tickUntil(() -> mc.gui.screen() == null);
    }

    @Test
    void theAddCardRefusesATooShortNameAndAddsAGoodOneThenGoesBackToItsParent() throws Exception {
        Minecraft mc = TestGame.start();
        FriendsRegistry reg = FriendsRegistry.get();
        FriendsScreen parent = new FriendsScreen(null);
        mc.setScreenAndShow(parent);
        FriendAddScreen add = new FriendAddScreen(parent);
        mc.setScreenAndShow(add);
        // The card is 240 by 110 and centred; x and y are its top-left corner. The Add button sits
        // 12 px in from the left and 30 px above the bottom.
        int x = (add.width - 240) / 2, y = (add.height - 110) / 2;  // the card

        type("Jo");
        // The name field has focus from the start, so typing needs no click.
        TestGame.tickUntil(() -> mc.frame.texts.contains("Jo"));
        TestGame.press("Return");  // too short: refused
        type("rdan");
        TestGame.tickUntil(() -> mc.frame.texts.contains("Jordan"));
        // The refused name keeps the card open.
        assertSame(add, mc.gui.screen());
        assertFalse(reg.contains("Jo"));
        add.mouseClicked(new MouseButtonEvent(x + 12 + 5, y + 110 - 30 + 5, 0), false);  // Add
        assertSame(parent, mc.gui.screen());
        assertTrue(reg.contains("Jordan"));

        reg.find("Jordan").setTag("mate");
        mc.setScreenAndShow(add);
        // A name differing only in case finds the existing friend, so Jordan keeps the "mate" tag
        // and the card still closes.
        type("jordan");  // already a friend: kept with its tag
        TestGame.tickUntil(() -> mc.frame.texts.contains("jordan"));
        TestGame.press("Return");
        TestGame.tickUntil(() -> mc.gui.screen() == parent);
        assertEquals("mate", reg.find("Jordan").tag());

        mc.setScreenAndShow(add);
        // Escape closes the card back to its parent without adding anyone.
        TestGame.press("Escape");
        TestGame.tickUntil(() -> mc.gui.screen() == parent);
        reg.remove("Jordan");
    }

    @Test
    void clickingTheSearchBoxOrATagLeavesTheAddFieldSoTheTypingGoesThere() throws Exception {
        Minecraft mc = TestGame.start();
        FriendsRegistry reg = FriendsRegistry.get();
        reg.addNew("Alex");
        reg.addNew("Bea");
        FriendsScreen screen = new FriendsScreen(null);
        mc.setScreenAndShow(screen);
        mc.tick();

        click(screen, 17, 39);  // "+ Add"
        // A half-typed name is left in the add field. The search click must take the focus, so
        // "ex" filters the list instead of extending "Cy".
        type("Cy");
        TestGame.tickUntil(() -> mc.frame.texts.stream().anyMatch(t -> t.startsWith("Cy")));
        click(screen, 200, 39);  // search
        type("ex");
        TestGame.tickUntil(() -> rows(mc).equals(List.of("Alex")));

        click(screen, 17, 39);  // "+ Add" again
        type("Dee");
        TestGame.tickUntil(() -> mc.frame.texts.stream().anyMatch(t -> t.startsWith("Dee")));
        // The add field still holds "Dee" here. The tag line takes the typing, and Dee is never
        // added.
        click(screen, 16 + 50 + 5, 70 + 20);  // Alex's tag line
        type("mate");
        TestGame.press("Return");
        TestGame.tickUntil(() -> "mate".equals(reg.find("alex").tag()));
        assertFalse(reg.contains("Dee"));
        reg.clear();
    }

    @Test
    void aListShortenedAfterScrollingDownStillShowsItsRows() throws Exception {
        Minecraft mc = TestGame.start();
        FriendsRegistry reg = FriendsRegistry.get();
        // Twelve names, frienda to friendl, give enough rows that friendl is only reached by
        // scrolling.
        for (int i = 0; i < 12; i++) reg.addNew("friend" + (char) ('a' + i));
        FriendsScreen screen = new FriendsScreen(null);
        mc.setScreenAndShow(screen);
        // A large negative scroll is clamped to the bottom of the list.
        screen.mouseScrolled(100, 120, 0, -50);  // to the bottom
        mc.tick();
        assertTrue(rows(mc).contains("friendl"));

        click(screen, 200, 39);  // search
        // Only friendb contains "db". The list shrinks to one row while still scrolled down, and
        // that row must still be drawn.
        type("db");
        TestGame.tickUntil(() -> rows(mc).equals(List.of("friendb")));
        reg.clear();
    }

    @Test
    void theAddCardIsDrawnUnderItsNameFieldAndButtons() {
        Minecraft mc = TestGame.start();
        FriendAddScreen add = new FriendAddScreen(null);
        mc.setScreenAndShow(add);
        List<String> drawn = new ArrayList<>();
        // Records every text in draw order, plus a "card" marker for any fill of exactly 240 by
        // 110.
        add.extractRenderState(new GuiGraphicsExtractor(add.width, add.height) {
            @Override public void fill(int x1, int y1, int x2, int y2, int color) {
                if (x2 - x1 == 240 && y2 - y1 == 110) drawn.add("card");
            }
            @Override public void text(Font font, String text, int x, int y, int color, boolean shadow) {
                drawn.add(text);
            }
        }, 0, 0, 0);
        // Index 0 means the card is drawn before any text, so the field and buttons land on top of
        // it.
        assertEquals(0, drawn.indexOf("card"));
        assertTrue(drawn.contains(Component.translatable("prahyu-suite.friends.add.confirm").getString()));
        // Closes the card so later tests start without a screen.
        mc.setScreenAndShow(null);
    }
}
