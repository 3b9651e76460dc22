/*
 * Checks when the inventory-move module lets the player move with a screen open. Nothing is
 * allowed until the disclaimer is accepted. After that, container screens allow movement, while
 * hiding the background and moving in a pause-type screen each follow their own setting.
 */
package net.welbevan.prahyu.invMove;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.MixedScreen;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.DisclaimerManager;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InvMoveTest {
    /**
     * JUnit builds a new instance for every test, so these fields are set up again each time.
     */
    Minecraft mc = TestGame.start();
    Settings settings = SubModuleRegistry.get(InvMove.ID).getSettings();

    @AfterEach
    void restore() {
        settings.resetToDefaults();
        MixedScreen.closeAll(mc);
    }

    @Test
    void movingInAContainerScreenWaitsForTheDisclaimerThenHidesTheBackgroundAsSet() {
        MixedScreen screen = new MixedScreen(mc.player.inventoryMenu, Component.empty());
        settings.<Settings.Boolean>find("enabled").set(true);
        // Switching the module on before the disclaimer is accepted does not stick, and the
        // setting still reads false.
        assertFalse(settings.<Settings.Boolean>find("enabled").get());
        assertFalse(InvMove.shouldAllowMovement(screen));

        DisclaimerManager.accept();
        assertTrue(InvMove.shouldAllowMovement(screen));
        assertFalse(InvMove.shouldHideBackground(screen));
        settings.<Settings.Boolean>find("hideBackground").set(true);
        assertTrue(InvMove.shouldHideBackground(screen));

        // A bare screen with no menu stands for the pause screen here, and movement in it is
        // refused until allowInPause is set.
        Screen pause = new Screen(Component.empty()) {};
        assertFalse(InvMove.shouldAllowMovement(pause));
        settings.<Settings.Boolean>find("allowInPause").set(true);
        assertTrue(InvMove.shouldAllowMovement(pause));
    }
}
