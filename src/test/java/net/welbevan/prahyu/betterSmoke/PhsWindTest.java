/*
 * Locks the wind bearing, sets full rain and thunder, ticks the client 20 times, then checks that
 * the wind and gust vectors lie along the bearing and that the weather multiplier moved towards
 * its thunder value by steady easing. The settings and both weather levels are put back in the
 * finally block.
 */
package net.welbevan.prahyu.betterSmoke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.Test;

class PhsWindTest {

    @Test
    void aLockedBearingSteersTheWindAndThunderStrengthensIt() {
        Minecraft mc = TestGame.start();
        Settings settings = SubModuleRegistry.get(BetterSmoke.ID).getSettings();
        settings.<Settings.Number<Float>>find("windDirection").set(90f);
        mc.level.setRainLevel(1f);
        mc.level.setThunderLevel(1f);
        try {
            // Read before the ticks, because the multiplier may already sit somewhere between its
            // values after earlier ticks.
            double before = PhsWind.weather();
            for (int i = 0; i < 20; i++) mc.tick();
            // 90° blows towards -X: all of both fields lies on X.
            assertEquals(0, PhsWind.windZ(), 1e-12);
            assertEquals(0, PhsWind.gustZ(), 1e-12);
            assertTrue(PhsWind.windX() <= 0 && PhsWind.gustX() <= 0);
            // The multiplier eases 1/240 of the way to the thunder one (2.2) each tick.
            double expected = 2.2 - (2.2 - before) * Math.pow(1 - 1 / 240.0, 20);
            assertEquals(expected, PhsWind.weather(), 1e-4);
        } finally {
            settings.resetToDefaults();
            mc.level.setRainLevel(0f);
            mc.level.setThunderLevel(0f);
        }
    }
}
