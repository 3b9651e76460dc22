/*
 * Exercises the entity vitals module end to end. Each test spawns a creeper three blocks from the
 * player with armour 5, points the crosshair hit result at it, ticks the game and reads what was
 * drawn. Panel checks look for the health text in the GUI frame, while floating damage numbers
 * come from the level frame. Settings are changed through the module's Settings tree between
 * ticks. Teardown drops the target, removes the creeper, resets every setting and clears
 * VitalsTracker, so nothing carries into the next test.
 */
package net.welbevan.prahyu.entityVitals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.Arrays;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.EntityHitResult;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.entityVitals.helper.VitalsBarColor;
import net.welbevan.prahyu.entityVitals.helper.VitalsBarHelper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EntityVitalsTest {
    Minecraft mc;
    Settings settings;
    Creeper creeper;

    @BeforeEach
    void aCreeperUnderTheCrosshair() {
        mc = TestGame.start();
        settings = SubModuleRegistry.get(EntityVitals.ID).getSettings();
        creeper = new Creeper(EntityTypes.CREEPER, mc.level);
        creeper.setPos(mc.player.getX() + 3, mc.player.getY(), mc.player.getZ());
        creeper.setArmorValue(5);
        mc.level.addEntity(creeper);
        // Setting the hit result by hand makes the creeper the picked entity without aiming the
        // camera.
        mc.hitResult = new EntityHitResult(creeper);
    }

    @AfterEach
    void restore() {
        mc.hitResult = null;
        mc.level.removeEntity(creeper.getId());
        // Rendering off drops the kept target.
        settings.<Settings.Boolean>find("anyRendering").set(false);
        mc.tick();
        settings.resetToDefaults();
        VitalsTracker.clearAll();
    }

    @SuppressWarnings("unchecked")
    <S extends Settings.Abstract<?>> S find(String group, String key) {
        return (S) ((Settings) settings.entries().get(group)).entries().get(key);
    }

    DrawnText health() {
        // One tick renders a frame, and the result is null when no panel was drawn. Only 20/20 or
        // 16/20 is recognised, so tests keep the creeper at those health values.
        mc.tick();
        return mc.frame.drawnTexts.stream().filter(t -> t.text().equals("20/20") || t.text().equals("16/20"))
            .findFirst().orElse(null);
    }

    @Test
    void thePanelShowsNameHealthAndArmourAtItsAnchor() {
        DrawnText health = health();
        assertTrue(mc.frame.texts.contains(Component.translatable("entity.minecraft.creeper").getString()));
        assertTrue(mc.frame.texts.containsAll(List.of("|", "5")));
        // TOP_LEFT, offsets 9: the text starts 47 px past the profile, below the title and the bar.
        assertEquals(9 + 47, health.x());
        assertEquals(9 + 9 + 12 + 8, health.y());

        this.<Settings.Enum<AnchorPoint>>find("gui", "anchorPoint").set(AnchorPoint.BOTTOM_LEFT);
        this.<Settings.Number<Integer>>find("gui", "offsetHeight").set(20);
        // At BOTTOM_LEFT the panel's top is height - 42 - 20, the same rule AnchorPointTest shows
        // with 300-50-5. That makes the panel 42 px tall, and the text keeps its 9+12+8 px inside
        // it.
        assertEquals(mc.getWindow().getGuiScaledHeight() - 42 - 20 + 9 + 12 + 8, health().y());
    }

    @Test
    void theTargetIsKeptForTheDelayThenDropped() {
        settings.<Settings.Number<Integer>>find("pickedEntityDelay").set(1);
        health();
        mc.hitResult = null;
        // A delay of 1 keeps the last target drawn for 20 more ticks after the crosshair leaves
        // it; the 21st tick draws nothing.
        for (int i = 0; i < 20; i++) assertTrue(health() != null, "tick " + i);
        assertEquals(null, health());
    }

    @Test
    void thePanelIsHiddenPerItsSettings() {
        settings.<Settings.Number<Integer>>find("pickedEntityDelay").set(0);
        settings.<Settings.Boolean>find("hideAtFullHealth").set(true);
        // At full 20/20 health the panel is hidden; after a loss of 4 it shows again.
        assertEquals(null, health());
        creeper.setHealth(16);
        assertTrue(health() != null);

        // The creeper stands 3 blocks away.
        settings.<Settings.Number<Integer>>find("pickedEntityInteractionRange").set(2);
        assertEquals(null, health());
        // A range of -1 no longer hides the panel at 3 blocks.
        settings.<Settings.Number<Integer>>find("pickedEntityInteractionRange").set(-1);
        assertTrue(health() != null);

        // Turning guiRendering off hides the panel even though every other condition is met.
        settings.<Settings.Boolean>find("guiRendering").set(false);
        assertEquals(null, health());
    }

    @Test
    void theBarColourFollowsTheMobKind() {
        EntityVitals.BarColors cfg = EntityVitals.getGui();
        // With the gui settings at their defaults, a monster is red, an animal green, an ambient
        // mob blue and a player yellow.
        assertEquals(VitalsBarColor.RED, VitalsBarHelper.getBarColor(creeper, cfg));
        assertEquals(VitalsBarColor.GREEN, VitalsBarHelper.getBarColor(new Animal(EntityTypes.COW, mc.level), cfg));
        assertEquals(VitalsBarColor.BLUE, VitalsBarHelper.getBarColor(new AmbientCreature(EntityTypes.BAT, mc.level), cfg));
        assertEquals(VitalsBarColor.YELLOW, VitalsBarHelper.getBarColor(mc.player, cfg));
    }

    @Test
    void theToggleKeyHidesAndShowsThePanelWithAMessage() {
        KeyMapping toggle = Arrays.stream(mc.options.keyMappings)
            .filter(k -> k.getName().equals("prahyu-suite.entityVitals.toggle")).findFirst().orElseThrow();
        // U is bound and the key lookup is rebuilt so TestGame.press reaches this mapping. The
        // finally block unbinds it again so later tests cannot toggle the panel.
        toggle.setKey(InputConstants.getKey("key.keyboard.u"));
        KeyMapping.resetMapping();
        try {
            TestGame.press("u");
            // Waits on the module's flag rather than a fixed tick count, since the press is only
            // seen on some later tick.
            TestGame.tickUntil(() -> !EntityVitals.isAnyRendering());
            assertEquals(Component.translatable("prahyu-suite.entityVitals.toggle.message",
                Component.translatable("prahyu-suite.entityVitals.toggle.off")).getString(), mc.gui.hud.overlayMessage().getString());
            assertEquals(null, health());
            TestGame.press("u");
            TestGame.tickUntil(EntityVitals::isAnyRendering);
        } finally {
            toggle.setKey(InputConstants.UNKNOWN);
            KeyMapping.resetMapping();
        }
    }

    /** The numbers the next frame's level pass draws: text and RGB colour. */
    List<String> numbers() {
        mc.tick();
        // Each entry is the text followed by the colour's red byte in decimal. For example,
        // 0xFF5555 / 0x10000 = 0xFF, so a red 4 reads "4255", and 0x55FF55 gives 0x55, so a green
        // 2 reads "285".
        return mc.gameRenderer.levelFrame.texts.stream().map(t -> t.text() + (t.color() & 0xFFFFFF) / 0x10000).toList();
    }

    @Test
    void healthChangesFloatAsNumbersUntilTheModuleIsTurnedOff() {
        // The first tick records full health, so the drop to 16 counts as a loss of 4 and the
        // later 18 as a gain of 2. Both are drawn in that order on one frame.
        mc.tick();
        creeper.setHealth(16);
        mc.tick();
        creeper.setHealth(18);
        // Red (0xFF5555) for the loss, green (0x55FF55) for the gain.
        assertEquals(List.of("4" + 0xFF, "2" + 0x55), numbers());

        // Turning the whole module off leaves the next frame with no floating numbers.
        settings.<Settings.Boolean>find("enabled").set(false);
        assertTrue(numbers().isEmpty());
    }

    @Test
    void theDamageValuesSettingTurnsTheNumbersOff() {
        // Level rendering stays off, so the GUI group's setting decides.
        this.<Settings.Boolean>find("gui", "damageValues.renderDamageValues").set(false);
        mc.tick();
        // The health drop happens only after the setting is off, so the check shows whether a
        // fresh loss is drawn at all.
        creeper.setHealth(16);
        assertTrue(numbers().isEmpty());
    }
}
