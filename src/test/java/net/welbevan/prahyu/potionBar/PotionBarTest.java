/*
 * Checks the HUD potion bar against a running test game. Every test starts with two effects on the
 * player, advances the game, and reads back one of three things: the text drawn in the last frame,
 * the set of vanilla HUD elements rendered, or the state of the position editor screen. The game
 * and the bar's singleton are shared across tests, so the teardown clears the effects and resets
 * the bar's settings. Editor tests drive the screen with mouse events and key presses, and wait on
 * its coordinate label before saving or cancelling.
 */
package net.welbevan.prahyu.potionBar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PotionBarTest {
    Minecraft mc;
    PotionBar bar;

    @BeforeEach
    void twoEffects() {
        mc = TestGame.start();
        bar = PotionBar.instance();
        // At 20 ticks a second the two effects last 1900 ticks (95 s) and 600 ticks (30 s).
        mc.player.addEffect(new MobEffectInstance(Holder.direct(new MobEffect(0x33CC33)), 20 * 95, 0));
        mc.player.addEffect(new MobEffectInstance(Holder.direct(new MobEffect(0xCC3333)), 20 * 30, 1));
    }

    @AfterEach
    void restore() {
        mc.player.getActiveEffects().clear();
        bar.getSettings().resetToDefaults();
    }

    /**
     * Advances one tick, then keeps only drawn texts shaped as mm:ss, in drawing order, so labels
     * and other HUD text are ignored.
     */
    List<DrawnText> times() {
        mc.tick();
        return mc.frame.drawnTexts.stream().filter(t -> t.text().matches("\\d\\d:\\d\\d")).toList();
    }

    List<String> timeTexts() {
        return times().stream().map(DrawnText::text).toList();
    }

    @Test
    void theHudDrawsOneRowPerEffectWhoseTimerGoesDownTillTheEffectEnds() {
        // The frame comes after the tick, which took one tick off each effect.
        assertEquals(List.of("01:34", "00:29"), timeTexts());
        // Counting the tick inside each timeTexts call, 21 ticks have passed here. 1879 ticks is
        // 93.95 s, shown floored as 01:33, and 579 ticks shows as 00:28.
        for (int i = 0; i < 19; i++) mc.tick();
        assertEquals(List.of("01:33", "00:28"), timeTexts());
        // After 599 ticks the first effect has 1301 ticks left (01:05) and the second has 1 tick,
        // still shown as 00:00. The next tick ends the second effect, so its row is gone.
        for (int i = 0; i < 577; i++) mc.tick();
        assertEquals(List.of("01:05", "00:00"), timeTexts());
        assertEquals(List.of("01:05"), timeTexts());
    }

    @Test
    void aDisabledModuleDrawsNothing() {
        bar.getSettings().<Settings.Boolean>find("enabled").set(false);
        assertTrue(times().isEmpty());
    }

    @Test
    void theCustomPositionPutsTheBarAtTheCustomCoordinates() {
        bar.applyCustomPosition(100, 50);
        DrawnText first = times().get(0);
        // The timer sits right of the 84 px row, centred on its 20 px height.
        assertEquals(100 + 84 + 4, first.x());
        assertEquals(50 + 6, first.y());
    }

    @Test
    void theVanillaEffectsAreHiddenWhileTheBarIsOnAndHidesThem() {
        // The tick inside times() is what refreshes which vanilla elements are rendered, so every
        // check follows one.
        times();
        assertFalse(HudElementRegistry.vanillaRendered().contains(VanillaHudElements.MOB_EFFECTS));
        bar.getSettings().<Settings.Boolean>find("hideVanillaEffects").set(false);
        times();
        assertTrue(HudElementRegistry.vanillaRendered().contains(VanillaHudElements.MOB_EFFECTS));
        bar.getSettings().<Settings.Boolean>find("hideVanillaEffects").set(true);
        // Vanilla effects come back when the bar is off, even though hideVanillaEffects is still
        // on.
        bar.getSettings().<Settings.Boolean>find("enabled").set(false);
        times();
        assertTrue(HudElementRegistry.vanillaRendered().contains(VanillaHudElements.MOB_EFFECTS));
    }

    /**
     * Sets the position to CUSTOM first, then runs the edit action and casts the screen that it
     * opened.
     */
    PotionBarPositionScreen openEditor() {
        bar.getSettings().<Settings.Enum<Position>>find("position").set(Position.CUSTOM);
        bar.getSettings().<Settings.Action>find("editCustomPosition").execute();
        return (PotionBarPositionScreen) mc.gui.screen();
    }

    /**
     * The buttons sit in a centred 210 px row, 110 px apart and 30 px above the bottom. x lands 5
     * px inside button 0 (save) or button 1 (cancel); on a 400 px wide screen, button 1 is clicked
     * at 95 + 110 + 5 = 210.
     */
    void click(PotionBarPositionScreen screen, int button) {
        int x = (screen.width - 210) / 2 + button * 110 + 5;
        screen.mouseClicked(new MouseButtonEvent(x, screen.height - 30, 0), false);
    }

    @Test
    void theEditorMovesTheBarByDragAndArrowsAndSaveKeepsIt() {
        bar.applyCustomPosition(100, 50);
        bar.getSettings().<Settings.Enum<Position>>find("position").set(Position.CENTER);
        PotionBarPositionScreen screen = openEditor();
        // Pressing at (105, 55) grabs the bar drawn at (100, 50) and dragging by (20, 30) moves it
        // to (120, 80). Right then adds 1 and shift+Down adds 10, giving 121 and 90.
        screen.mouseClicked(new MouseButtonEvent(105, 55, 0), false);
        screen.mouseDragged(new MouseButtonEvent(125, 85, 0), 20, 30);
        screen.mouseReleased(new MouseButtonEvent(125, 85, 0));
        TestGame.press("Right");
        TestGame.press("shift+Down");
        // Waiting on the label makes sure the key presses were handled before saving.
        TestGame.tickUntil(() -> mc.frame.texts.contains("X 121    Y 90"));
        click(screen, 0);
        assertEquals(List.of(121, 90, Position.CUSTOM), List.of(bar.customX(), bar.customY(), bar.position()));
        assertEquals(null, mc.gui.screen());
    }

    @Test
    void cancelAndEscapeKeepTheOldPosition() {
        bar.applyCustomPosition(100, 50);
        PotionBarPositionScreen screen = openEditor();
        // Left moves the bar 1 px, as the label shows, but cancel (button 1) and later Escape both
        // close without storing the move.
        TestGame.press("Left");
        TestGame.tickUntil(() -> mc.frame.texts.contains("X 99    Y 50"));
        click(screen, 1);
        assertEquals(null, mc.gui.screen());
        openEditor();
        TestGame.press("Left");
        TestGame.press("Escape");
        TestGame.tickUntil(() -> mc.gui.screen() == null);
        assertEquals(List.of(100, 50), List.of(bar.customX(), bar.customY()));
    }
}
