/*
 * Checks the stats module end to end. Game ticks and StatsBridge hooks feed the session and
 * lifetime counters in SessionStats and the per-target trackers in TrackedStats. saveAll writes
 * those counters to files that are read back, and the HUD, tracker and profile screens draw them
 * into the test frame. Each test starts with the module enabled, a fresh session and one baseline
 * tick. The teardown restores the player's health, position and level, removes every tracker,
 * resets the settings and resets the session, since the game and these stores are shared across
 * tests.
 */
package net.welbevan.prahyu.statsModule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Creeper;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.prahyuConfig.PrahyuConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StatsModuleTest {
    static final Identifier STONE = Identifier.withDefaultNamespace("stone");
    /**
     * Translation key prefix of the HUD line labels; a line id is appended to it.
     */
    static final String LINE = "prahyu-suite.stats.line.";
    Minecraft mc;
    StatsModule module;

    @BeforeEach
    void aFreshSession() {
        mc = TestGame.start();
        module = StatsModule.instance();
        module.getSettings().<Settings.Boolean>find("enabled").set(true);
        SessionStats.resetSession();
        // This tick takes a baseline of the player's state, so the next tick counts only what the
        // test changes.
        mc.tick();
    }

    @AfterEach
    void restore() {
        mc.setScreenAndShow(null);
        mc.player.setHealth(20);
        mc.player.setPos(0, 0, 0);
        mc.player.experienceLevel = 0;
        for (TrackedStat t : TrackedStats.get().snapshot()) TrackedStats.get().remove(t.kind(), t.targetId());
        module.getSettings().resetToDefaults();
        SessionStats.resetSession();
    }

    @Test
    void theTickCountsDamageXpFoodDistanceKillsContainersAndDeaths() {
        SessionStats.Counters s = SessionStats.session();
        // A 5-point health drop is stored as 50 and two levels as 200 xp. One more saturation
        // point counts as one food, and one block walked on the ground as 100 cm.
        mc.player.setHealth(15);
        mc.player.experienceLevel += 2;
        mc.player.getFoodData().setSaturation(mc.player.getFoodData().getSaturationLevel() + 1);
        mc.player.setOnGround(true);
        mc.player.setPos(mc.player.getX() + 1, mc.player.getY(), mc.player.getZ());
        Creeper creeper = new Creeper(EntityTypes.CREEPER, mc.level);
        mc.level.addEntity(creeper);
        // The attack hook marks the creeper as hit by the player, so its death at health 0 counts
        // as a kill and starts a streak of 1. Opening a container screen counts one container.
        StatsBridge.onPlayerAttackEntity(creeper.getId(), Identifier.withDefaultNamespace("creeper"));
        creeper.setHealth(0);
        mc.setScreenAndShow(new ContainerScreen(mc.player.inventoryMenu, mc.player.getInventory(), Component.literal("Chest")));
        mc.tick();
        assertEquals(List.of(50L, 200L, 1, 100L, 1, 1, 1),
            List.of(s.damageTaken10.get(), s.xpGained.get(), s.foodEaten.get(), s.distWalkedCm.get(),
                s.mobKills.get(), SessionStats.currentStreak(), s.containers.get()));

        // A death adds one to deaths and resets the streak to 0.
        mc.player.setHealth(0);
        mc.tick();
        assertEquals(List.of(1, 0), List.of(s.deaths.get(), SessionStats.currentStreak()));
        // Removes the creeper so later tests don't find it in the shared level.
        mc.level.removeEntity(creeper.getId());
    }

    @Test
    void theGameModeHooksCountBlocksItemsAndJumpsAndTheirTrackers() {
        // The lifetime count is read first because lifetime counters carry over from earlier
        // tests.
        TrackedStat stone = TrackedStats.get().add(TrackedStat.Kind.BLOCK_BROKEN, STONE);
        int lifetime = SessionStats.lifetime().blocksBroken.get();
        // Stone and dirt are broken, stone is placed, bread is used and one jump is made. The
        // stone tracker counts only the stone break, so its session and lifetime values are both
        // 1.
        StatsBridge.onBlockBroken(STONE);
        StatsBridge.onBlockBroken(Identifier.withDefaultNamespace("dirt"));
        StatsBridge.onBlockPlaced(STONE);
        StatsBridge.onItemUsed(Identifier.withDefaultNamespace("bread"));
        StatsBridge.onJump();
        SessionStats.Counters s = SessionStats.session();
        assertEquals(List.of(2, 1, 1, 1, lifetime + 2),
            List.of(s.blocksBroken.get(), s.blocksPlaced.get(), s.itemsUsed.get(), s.jumps.get(),
                SessionStats.lifetime().blocksBroken.get()));
        assertEquals(List.of(1, 1), List.of(stone.session(), stone.lifetime()));
    }

    @Test
    void statsAndTrackersAreSavedAndReadBack() throws Exception {
        TrackedStats.get().add(TrackedStat.Kind.ITEM_USED, Identifier.withDefaultNamespace("bread"));
        StatsBridge.onItemUsed(Identifier.withDefaultNamespace("bread"));
        // The saved lifetime object is loaded into fresh Counters and must give the same snapshot
        // as the live ones.
        SessionStats.saveAll();
        JsonObject root = JsonParser.parseString(Files.readString(SessionStats.lifetimeFile())).getAsJsonObject();
        SessionStats.Counters read = new SessionStats.Counters();
        read.load(root.getAsJsonObject("lifetime"));
        assertEquals(SessionStats.lifetime().snapshot(), read.snapshot());
        String tracked = Files.readString(TrackedStats.file());
        // The tracker file is checked as text, including the spacing written after "lifetime".
        assertTrue(tracked.contains("\"ITEM_USED\"") && tracked.contains("\"minecraft:bread\"") && tracked.contains("\"lifetime\": 1"));
    }

    @Test
    void aMalformedTrackerEntryIsSkippedAndTheOthersLoadAndStaySaved() throws Exception {
        Files.createDirectories(TrackedStats.file().getParent());
        // Writes two good entries around a bare string and an entry whose lifetime is not a
        // number.
        Files.writeString(TrackedStats.file(), """
            {"version": 1, "trackers": [
              {"kind": "ITEM_USED", "target": "minecraft:bread", "lifetime": 3},
              "oops",
              {"kind": "BLOCK_BROKEN", "target": "minecraft:stone", "lifetime": "many"},
              {"kind": "BLOCK_BROKEN", "target": "minecraft:cobblestone", "lifetime": 2}
            ]}""");
        // The private loaded flag is cleared so that load() reads the file just written.
        java.lang.reflect.Field loaded = TrackedStats.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(TrackedStats.get(), false);
        TrackedStats.get().load();
        // Only the two well-formed entries load, with their lifetimes of 3 and 2.
        assertEquals(List.of("minecraft:bread=3", "minecraft:cobblestone=2"),
            TrackedStats.get().snapshot().stream().map(t -> t.targetId() + "=" + t.lifetime()).toList());

        // Adding a tracker writes the file again, and the loaded entries must still be in it.
        TrackedStats.get().add(TrackedStat.Kind.ENTITY_KILLED, Identifier.withDefaultNamespace("zombie"));
        String tracked = Files.readString(TrackedStats.file());
        assertTrue(tracked.contains("\"minecraft:bread\"") && tracked.contains("\"minecraft:cobblestone\""), tracked);
    }

    @Test
    void anItemTrackerOfABlockItemIsNamedByTheBlocksKey() {
        // Torch is an item tracker; its name must read "Torch" on the HUD, on the trackers screen
        // and on the profile screen.
        TrackedStats.get().add(TrackedStat.Kind.ITEM_USED, Identifier.withDefaultNamespace("torch"));
        lines();
        drawn("Torch");

        module.getSettings().<Settings.Action>find("trackers.openTrackers").execute();
        mc.tick();
        assertTrue(mc.frame.texts.contains("Torch"), mc.frame.texts.toString());
        module.getSettings().<Settings.Action>find("openProfile").execute();
        mc.tick();
        assertTrue(mc.frame.texts.contains("Torch"), mc.frame.texts.toString());
    }

    @Test
    void theFactoryResetClearsTheCountersSoTheNextSaveKeepsThemCleared() throws Exception {
        // Breaks one tracked stone and saves before the reset, so the reset has non-zero counters
        // and a tracker file to clear.
        TrackedStats.get().add(TrackedStat.Kind.BLOCK_BROKEN, STONE);
        StatsBridge.onBlockBroken(STONE);
        SessionStats.saveAll();
        PrahyuConfig.doFactoryResetStatic();
        SessionStats.saveAll();
        JsonObject lifetime = JsonParser.parseString(Files.readString(SessionStats.lifetimeFile()))
            .getAsJsonObject().getAsJsonObject("lifetime");
        // The save after the reset writes 0, the trackers are empty and their file is deleted.
        assertEquals(0, lifetime.get("blocks_broken").getAsInt());
        assertTrue(TrackedStats.get().snapshot().isEmpty());
        assertFalse(Files.exists(TrackedStats.file()));
    }

    /**
     * Ids of the default HUD lines in drawing order. lines() maps drawn text back to these ids by
     * their translated labels.
     */
    static final List<String> LINE_IDS = List.of("level", "sessionTime", "sessionKills", "sessionDeaths", "sessionKD", "streak");

    static String label(String id) {
        return Component.translatable(LINE + id).getString();
    }

    /** The ids of the HUD lines drawn, in order. */
    List<String> lines() {
        mc.tick();
        // Each drawn text becomes the id whose label matches it; texts that match no label are
        // dropped.
        return mc.frame.drawnTexts.stream().map(DrawnText::text)
            .flatMap(t -> LINE_IDS.stream().filter(id -> label(id).equals(t))).toList();
    }

    DrawnText drawn(String text) {
        return mc.frame.drawnTexts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
    }

    @Test
    void theHudShowsTheLinesAtTheAnchorAndScaleAndPresetsChooseThem() {
        assertEquals(List.of("level", "sessionTime", "sessionKills", "sessionDeaths", "sessionKD", "streak"), lines());
        // TOP_LEFT sits 4 px in, then 4 px padding and the 2 px accent bar.
        assertEquals(List.of(10f, 8f), List.of(drawn(label("level")).x(), drawn(label("level")).y()));

        // At scale 2 from the custom point (100, 50), the label sits at 100 + (4 + 2) × 2 = 112
        // and 50 + 4 × 2 = 58.
        module.applyCustomPosition(100, 50);
        module.getSettings().<Settings.Number<Float>>find("hud.scale").set(2.0F);
        lines();
        assertEquals(List.of(112f, 58f), List.of(drawn(label("level")).x(), drawn(label("level")).y()));

        // The minimal preset drops the deaths and streak lines.
        module.getSettings().<Settings.Action>find("presets.minimal").execute();
        assertEquals(List.of("level", "sessionTime", "sessionKills", "sessionKD"), lines());
    }

    @Test
    void trackerRowsFitTheBoxOrGoToTheirOwnBubble() {
        TrackedStats.get().add(TrackedStat.Kind.BLOCK_BROKEN, STONE);
        // A line spacing of 6 makes the rows taller, which checks that the tracker row still fits
        // inside the box.
        module.getSettings().<Settings.Number<Integer>>find("text.lineSpacing").set(6);
        lines();
        // The box is drawn at the anchor (4, 4); the 16 px row must end inside its 4 px padding.
        Fill box = mc.frame.fills.stream().filter(f -> f.color() == module.bgColor()).findFirst().orElseThrow();
        // The row top is taken as 8 px above the stone label's y.
        float rowTop = drawn(Component.translatable("block.minecraft.stone").getString()).y() - 4 - 4;
        assertTrue(rowTop + 16 <= box.y2() - 4, rowTop + 16 + " > " + (box.y2() - 4));

        // With a separate bubble the tracker row is drawn in the right half of the screen, while
        // the main lines stay in the left half.
        module.getSettings().<Settings.Boolean>find("trackers.separateBubble").set(true);
        lines();
        assertTrue(drawn(Component.translatable("block.minecraft.stone").getString()).x() > mc.getWindow().getGuiScaledWidth() / 2f);
        assertTrue(drawn(label("level")).x() < mc.getWindow().getGuiScaledWidth() / 2f);
    }

    @Test
    void theProfileScreenShowsThePlayersCard() {
        module.getSettings().<Settings.Action>find("openProfile").execute();
        assertTrue(mc.gui.screen() instanceof StatsProfileScreen);
        mc.tick();
        // The profile card shows the player's profile name.
        assertTrue(mc.frame.texts.contains(mc.player.getGameProfile().name()));
    }

    @Test
    void aTrackerIsAddedFromTheSearchableGridAndRemoved() {
        module.getSettings().<Settings.Action>find("trackers.openTrackers").execute();
        TrackedStatsScreen list = (TrackedStatsScreen) mc.gui.screen();
        // Clicks 5 px inside the left end of a centred 248 px bottom row, 25 px above the bottom,
        // which opens the add screen.
        list.mouseClicked(new MouseButtonEvent((list.width - 248) / 2 + 5, list.height - 25, 0), false);
        AddTrackerScreen add = (AddTrackerScreen) mc.gui.screen();
        // Types "cob" into the search field and waits until the query is drawn.
        TestGame.press("c");
        TestGame.press("o");
        TestGame.press("b");
        TestGame.tickUntil(() -> mc.frame.texts.contains("cob"));
        // The first cell of the grid (margin 24 + padding 12 + 4, header, tabs and search above).
        add.mouseClicked(new MouseButtonEvent(45, 123, 0), false);
        // Choosing a grid cell adds the tracker and returns to the list screen.
        assertEquals(list, mc.gui.screen());
        assertEquals(List.of(Identifier.withDefaultNamespace("cobblestone")),
            TrackedStats.get().snapshot().stream().map(TrackedStat::targetId).toList());

        mc.tick();
        DrawnText value = drawn("0  (0)");
        // Clicks 12 px right of the tracker's drawn value, which removes the tracker.
        list.mouseClicked(new MouseButtonEvent(value.x() + mc.font.width("0  (0)") + 12, value.y(), 0), false);
        assertTrue(TrackedStats.get().snapshot().isEmpty());
    }

    /**
     * Opens an editor through the given action, presses the keys, waits for an X label starting
     * with "X 11", then clicks save, 5 px inside the centred 210 px button row and 30 px above the
     * bottom.
     */
    void saveEditor(String action, String... keys) {
        module.getSettings().<Settings.Action>find(action).execute();
        StatsHudPositionScreen screen = (StatsHudPositionScreen) mc.gui.screen();
        for (String key : keys) TestGame.press(key);
        TestGame.tickUntil(() -> mc.frame.texts.stream().anyMatch(t -> t.startsWith("X 11")));
        screen.mouseClicked(new MouseButtonEvent((screen.width - 210) / 2 + 5, screen.height - 30, 0), false);
    }

    @Test
    void thePositionEditorsSaveCustomPositionsAndEscapeKeepsThem() {
        saveEditor("hud.editPosition", "Right", "shift+Down");
        // The preview is kept below the top bar (y >= 36).
        assertEquals(List.of(HudAnchor.CUSTOM, 11, 36), List.of(module.anchor(), module.customX(), module.customY()));
        assertEquals(null, mc.gui.screen());

        // Left followed by Escape must leave the trackers anchor at TOP_RIGHT.
        module.getSettings().<Settings.Action>find("trackers.editPosition").execute();
        TestGame.press("Left");
        TestGame.press("Escape");
        TestGame.tickUntil(() -> mc.gui.screen() == null);
        assertEquals(HudAnchor.TOP_RIGHT, module.trackersAnchor());

        // Right then save moves the trackers to a CUSTOM anchor at x 11.
        saveEditor("trackers.editPosition", "Right");
        assertEquals(List.of(HudAnchor.CUSTOM, 11), List.of(module.trackersAnchor(), module.trackersCustomX()));
    }
}
