/*
 * Tests slot locking. A MixedScreen over a three-row chest menu sets the hovered slot, and a real
 * V press goes through the X server. The tests then read FavoriteSlotsBridge, the overlay message,
 * the sound count and the lockedSlots setting. Locks live in that setting, so saving and loading
 * the config carries them across starts. Teardown resets the settings, closes screens and clears
 * messages.
 */
package net.welbevan.prahyu.favoriteSlots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.TreeSet;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.welbevan.prahyu.MixedScreen;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FavoriteSlotsTest {
    Minecraft mc = TestGame.start();

    @AfterEach
    void restore() {
        FavoriteSlots.get().getSettings().resetToDefaults();
        MixedScreen.closeAll(mc);
        mc.gui.hud.overlayMessages.clear();
    }

    void pressV() throws Exception {
        // Waits for a message beyond the count taken before the press, rather than clearing. That
        // way lastMessage returns the newest message and older ones stay.
        int before = mc.gui.hud.overlayMessages.size();
        new ProcessBuilder("xdotool", "keydown", "v").start().waitFor();
        TestGame.tickUntil(() -> mc.gui.hud.overlayMessages.size() > before);
        new ProcessBuilder("xdotool", "keyup", "v").start().waitFor();
        // One more tick after the release lets the key be seen as up, so the next call is a new
        // press.
        mc.tick();
    }

    String lastMessage() {
        return mc.gui.hud.overlayMessages.get(mc.gui.hud.overlayMessages.size() - 1).getString();
    }

    @Test
    void theLockKeyTogglesTheHoveredInventorySlotOnly() throws Exception {
        ChestMenu chest = ChestMenu.threeRows(4, mc.player.getInventory());
        MixedScreen screen = new MixedScreen(chest, Component.empty());
        // The chest fills menu slots 0 to 26 and the player's main inventory follows, starting at
        // inventory index 9. So menu slot 27 + 5 is inventory index 14.
        screen.hovered = chest.getSlot(27 + 5); // inventory slot 14
        int sounds = mc.getSoundManager().played.size();
        pressV();
        assertTrue(FavoriteSlotsBridge.isLocked(14));
        assertEquals(Component.translatable("prahyu-suite.favoriteSlots.feedback.locked").getString(), lastMessage());
        // Locking plays exactly one sound.
        assertEquals(sounds + 1, mc.getSoundManager().played.size());
        assertTrue(FavoriteSlots.get().getSettings().find("lockedSlots").get().toString().contains("14"));

        // A second press on the same slot unlocks it.
        pressV();
        assertFalse(FavoriteSlotsBridge.isLocked(14));

        // Menu slot 0 belongs to the chest, so the press is refused with a message instead of a
        // lock.
        screen.hovered = chest.getSlot(0);
        pressV();
        assertEquals(Component.translatable("prahyu-suite.favoriteSlots.feedback.notPlayerSlot").getString(), lastMessage());
    }

    @Test
    void aLockMadeInGameIsSavedForTheNextStart() throws Exception {
        ChestMenu chest = ChestMenu.threeRows(4, mc.player.getInventory());
        new MixedScreen(chest, Component.empty()).hovered = chest.getSlot(27 + 3); // inventory slot 12
        pressV();
        // The setting is cleared in memory before loadConfig, so the lock can only come back from
        // what was saved.
        FavoriteSlots.get().getSettings().resetToDefaults();
        SubModuleRegistry.loadConfig();
        assertTrue(FavoriteSlotsBridge.isLocked(12));
        // Resetting and saving again keeps this lock out of the config other tests load.
        FavoriteSlots.get().getSettings().resetToDefaults();
        SubModuleRegistry.saveConfig();
    }

    @Test
    void aLockedSlotRefusesShiftClicksAndDropsPerTheSettingsOnlyWhileTheModuleIsOn() {
        // What the slot-click and drop mixins ask before refusing, and the marker's style and colour.
        FavoriteSlots fs = FavoriteSlots.get();
        // The lock set is replaced directly, without a key press.
        fs.getSettings().<Settings.Custom<Set<Integer>>>find("lockedSlots").set(new TreeSet<>(Set.of(14)));
        assertTrue(FavoriteSlotsBridge.isLocked(14) && fs.shouldBlockShiftClick() && fs.shouldBlockDrop());
        assertEquals(MarkerStyle.CORNERS, FavoriteSlotsBridge.markerStyle());
        assertEquals(0xFFFFD700, FavoriteSlotsBridge.color());
        fs.getSettings().<Settings.Boolean>find("blockShiftClick").set(false);
        fs.getSettings().<Settings.Boolean>find("blockDrop").set(false);
        assertFalse(fs.shouldBlockShiftClick() || fs.shouldBlockDrop());

        // With the module off, isLocked reports false, yet the stored set still holds 14: the lock
        // is kept, only ignored.
        fs.getSettings().<Settings.Boolean>find("enabled").set(false);
        assertFalse(FavoriteSlotsBridge.isLocked(14));
        assertTrue(fs.getSettings().<Settings.Custom<Set<Integer>>>find("lockedSlots").get().contains(14));
    }
}
