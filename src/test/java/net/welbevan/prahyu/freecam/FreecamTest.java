/*
 * Tests freecam through real key holds. Setup enables the module, passing the one-time risk
 * disclaimer if it is still pending. It then places the player at 10, 64, 10 looking along +Z with
 * pitch 20 in third person, and presses F4 to detach the camera. Tests move and turn the camera
 * through FreecamBridge and check that the player, its rotation and the camera type stay untouched
 * until freecam ends. Teardown ends freecam and resets settings, the camera type and messages.
 */
package net.welbevan.prahyu.freecam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.Keys;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.DisclaimerManager;
import net.welbevan.prahyu.config.Settings;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FreecamTest {
    Minecraft mc;
    Settings settings;

    @BeforeEach
    void acceptedAndOn() throws Exception {
        mc = TestGame.start();
        settings = Freecam.instance().getSettings();
        Settings.Boolean enabled = settings.find("enabled");
        // The acknowledgment is kept once accepted, so only the first pass through here goes via
        // the gate.
        if (!Freecam.instance().isRiskAcknowledged()) {
            // The gate: enabling without the acknowledgment is reverted and asks the disclaimer.
            enabled.set(true);
            assertFalse(enabled.get());
            assertTrue(DisclaimerManager.isPending());
            DisclaimerManager.accept();
        } else {
            enabled.set(true);
        }
        assertTrue(enabled.get() && Freecam.instance().isRiskAcknowledged());
        mc.player.setPos(10, 64, 10);
        mc.player.setYRot(0);
        mc.player.setXRot(20);
        // Starting in third person shows that activation switches to first person and that leaving
        // restores the earlier type.
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        hold("F4");
        assertTrue(Freecam.isActive());
    }

    @AfterEach
    void off() {
        // The module is re-enabled first, since a test may have turned it off. Freecam is then
        // told to end on the next tick, so every test starts inactive.
        settings.<Settings.Boolean>find("enabled").set(true);
        FreecamBridge.disableNextTick();
        mc.tick();
        settings.resetToDefaults();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        mc.gui.hud.overlayMessages.clear();
    }

    void hold(String... keys) throws Exception {
        // The last name picks the GLFW code and must be one of these three, or unboxing the
        // missing value throws. Every name is still passed to Keys.hold.
        int last = Map.of("F4", GLFW.GLFW_KEY_F4, "w", GLFW.GLFW_KEY_W, "Shift_L", GLFW.GLFW_KEY_LEFT_SHIFT)
                .get(keys[keys.length - 1]);
        Keys.hold(mc, last, keys);
    }

    @Test
    void f4DetachesTheCameraAtTheEyesMovesItAndPutsEverythingBack() throws Exception {
        assertEquals(mc.player.getEyeY(), FreecamBridge.getY(1f), 1e-9);
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        hold("w");
        // Yaw 0 looks towards +Z; INSTANT moves 1 block a tick, the player stays.
        assertEquals(11, FreecamBridge.getZ(1f), 1e-6);
        assertEquals(10, mc.player.getZ(), 1e-9);
        // keyUp stays up for the player while W moves the camera, so the player does not walk.
        assertFalse(mc.options.keyUp.isDown());
        assertTrue(FreecamBridge.playerOutlineEnabled());

        // Yaw follows the delta one to one, while pitch is clamped at 90 instead of taking the
        // full delta.
        FreecamBridge.applyMouseDelta(30, 100);
        assertEquals(30, FreecamBridge.getYaw(1f), 1e-6);
        assertEquals(90, FreecamBridge.getPitch(1f), 1e-6);
        assertEquals(0, mc.player.getYRot());

        // Leaving restores third person and the player's pitch of 20. The two overlay messages are
        // all those since setup.
        hold("F4");
        assertFalse(Freecam.isActive());
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        assertEquals(20, mc.player.getXRot());
        assertFalse(FreecamBridge.playerOutlineEnabled());
        assertEquals(2, mc.gui.hud.overlayMessages.size());
    }

    @Test
    void sprintAndCreativeModeScaleTheMove() throws Exception {
        settings.<Settings.Number<Float>>find("verticalSpeed").set(2f);
        // Shift moves the camera down. With Control held too and vertical speed 2, one hold drops
        // it 5 blocks below the eyes.
        hold("Control_L", "Shift_L");
        assertEquals(mc.player.getEyeY() - 5, FreecamBridge.getY(1f), 1e-6);

        settings.<Settings.Enum<FlyMode>>find("flyMode").set(FlyMode.CREATIVE);
        double y = FreecamBridge.getY(1f);
        hold("Shift_L");
        // Velocity 2 * 0.15, damped by 0.85 before the move.
        assertEquals(y - 0.255, FreecamBridge.getY(1f), 1e-6);
    }

    @Test
    void aRespawnOrTurningTheModuleOffEndsFreecam() throws Exception {
        // A scheduled end waits for the next tick: freecam is still active right after the call.
        FreecamBridge.disableNextTick();
        assertTrue(Freecam.isActive());
        mc.tick();
        assertFalse(Freecam.isActive());

        hold("F4");
        assertTrue(Freecam.isActive());
        // Disabling the module also ends an active freecam on the next tick.
        settings.<Settings.Boolean>find("enabled").set(false);
        mc.tick();
        assertFalse(Freecam.isActive());
    }
}
