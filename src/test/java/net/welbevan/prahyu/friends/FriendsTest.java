/*
 * Covers the friends registry outside the screen. One test checks the tab-list scan that turns a
 * friend's join and leave into toasts plus their join sound. The other checks loading friends.json
 * with bad entries skipped. reload clears the registry's private loaded flag by reflection, so
 * load reads the file again as a fresh start would.
 */
package net.welbevan.prahyu.friends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.Test;

class FriendsTest {

    @Test
    void aFriendJoiningOrLeavingTheTabListGivesAToastAndTheirSoundAndTheListIsSaved() {
        Minecraft mc = TestGame.start();
        Settings notif = SubModuleRegistry.get("friendHighlight").getSettings();
        // A 1 second scan interval means 20 ticks cover a scan. The 40 ticks before the join set a
        // baseline without Alex, so the join shows up as a change.
        notif.<Settings.Number<Integer>>find("notif.tabScanIntervalSec").set(1);
        FriendsRegistry reg = FriendsRegistry.get();
        FriendEntry alex = reg.addNew("Alex");
        alex.setJoinSoundId(FriendSoundPresets.preset(2).id);
        reg.upsert(alex);
        for (int i = 0; i < 40; i++) mc.tick();  // a baseline scan without Alex

        int toasts = mc.gui.toastManager().added.size();
        int sounds = mc.getSoundManager().played.size();
        UUID id = UUID.randomUUID();
        // The tab name is lowercase, yet it matches the friend Alex, as the tracker's "ALEX" check
        // confirms.
        mc.getConnection().addPlayer(new PlayerInfo(new GameProfile(id, "alex")));
        for (int i = 0; i < 20; i++) mc.tick();
        assertTrue(FriendsTracker.isOnline("ALEX"));
        assertEquals(toasts + 1, mc.gui.toastManager().added.size());
        assertTrue(mc.gui.toastManager().addedTexts.get(toasts).contains("Alex"));
        assertEquals(sounds + 1, mc.getSoundManager().played.size());
        mc.getConnection().removePlayer(id);
        for (int i = 0; i < 20; i++) mc.tick();
        // Leaving the tab list adds a second toast.
        assertEquals(toasts + 2, mc.gui.toastManager().added.size());

        reg.load();
        assertEquals(FriendSoundPresets.preset(2).id, reg.find("alex").joinSoundId());
        // A lastSeenMs above zero shows the scan recorded when Alex was seen.
        assertTrue(reg.find("alex").lastSeenMs() > 0);
        reg.remove("Alex");
        reg.load();
        assertEquals(0, reg.size());
        // Removing the last friend still leaves the file in place.
        assertTrue(Files.exists(FriendsRegistry.file()));
        notif.resetToDefaults();
    }

    /** Reads friends.json again, as a new game start does. */
    static void reload(FriendsRegistry reg) throws Exception {
        // This depends on the field's name: renaming loaded breaks it with NoSuchFieldException.
        Field loaded = FriendsRegistry.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(reg, false);
        reg.load();
    }

    @Test
    void aMalformedEntryInTheFriendsFileIsSkippedAndTheFriendsAfterItAreKept() throws Exception {
        TestGame.start();
        FriendsRegistry reg = FriendsRegistry.get();
        Files.createDirectories(FriendsRegistry.file().getParent());
        // Bea is a bare string and Cy's timestamp is not a number. The entries around them must
        // survive.
        Files.writeString(FriendsRegistry.file(), """
            { "version": 2, "friends": [
              { "name": "Alex" },
              "Bea",
              { "name": "Cy", "lastSeen": { "timestamp": "yesterday", "server": "s" } },
              { "name": "Dee", "tag": "mate" }
            ] }""");
        reload(reg);
        assertTrue(reg.contains("Alex"));
        assertEquals("mate", reg.find("Dee").tag());
        // Adding Eve must persist it. The second reload shows Eve and Dee kept and Cy still gone,
        // so the bad entry does not come back.
        reg.addNew("Eve");
        reload(reg);
        assertTrue(reg.contains("Dee"));
        assertTrue(reg.contains("Eve"));
        assertFalse(reg.contains("Cy"));
        reg.clear();
    }
}
