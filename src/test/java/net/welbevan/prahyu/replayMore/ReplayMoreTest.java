/*
 * Follows the ReplayMore time and FOV hooks with the module switched on by hand, since it is not
 * offered without ReplayMod. The module's settings choose the time mode, the speed and the FOV
 * target, and the static hooks are called directly as ticks would call them. The finally block
 * restores the settings, the interpolated FOV and the disabled state, so state does not leak
 * between tests.
 */
package net.welbevan.prahyu.replayMore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.Test;

class ReplayMoreTest {

    @Test
    void theTimeAdvancesPerItsModeAndTheFovReachesItsTargetOverTheTransition() {
        TestGame.start();
        ReplayMore rm = (ReplayMore) SubModuleRegistry.get(ReplayMore.ID);
        Settings settings = rm.getSettings();
        // Without ReplayMod the module is not offered; its hooks are followed here with it switched on.
        assertFalse(rm.isAvailable());
        rm.enable();
        try {
            // The first call sets the time to 6000. At CUSTOM_SPEED 2.5 each later call adds 2.5,
            // so two calls reach 6005, and STOPPED then holds it there.
            ReplayMore.tickTime(6000);
            settings.<Settings.Enum<ReplayMore.TimeMode>>find("time.mode").set(ReplayMore.TimeMode.CUSTOM_SPEED);
            settings.<Settings.Number<Float>>find("time.speed").set(2.5f);
            ReplayMore.tickTime(6001);
            ReplayMore.tickTime(6002);
            assertEquals(6005, ReplayMore.time().currentTime);
            settings.<Settings.Enum<ReplayMore.TimeMode>>find("time.mode").set(ReplayMore.TimeMode.STOPPED);
            ReplayMore.tickTime(6003);
            assertEquals(6005, ReplayMore.time().currentTime);

            // While the FOV override is off, fovOr returns the value passed in.
            assertEquals(75f, ReplayMore.fovOr(75f));
            settings.<Settings.Boolean>find("fov.enabled").set(true);
            settings.<Settings.Number<Integer>>find("fov.value").set(90);
            settings.<Settings.Number<Integer>>find("fov.transitionTicks").set(4);
            ReplayMore.tickFovInterpolation();
            assertEquals(75f, ReplayMore.fovOr(60f)); // 70 → 90 over 4 ticks
            // The remaining three of the four transition ticks reach the 90 target.
            for (int i = 0; i < 3; i++) ReplayMore.tickFovInterpolation();
            assertEquals(90f, ReplayMore.fovOr(60f));
        } finally {
            // Runs even when an assertion fails. The FOV is snapped back to 70 and the module
            // disabled, so the next run starts from the same point.
            settings.resetToDefaults();
            ReplayMore.fov().interpolated.snap(70);
            rm.disable();
        }
    }
}
