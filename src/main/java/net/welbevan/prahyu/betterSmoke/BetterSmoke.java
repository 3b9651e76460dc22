/*
 * Holds the smoke and wind tuning as Settings entries and mirrors each one into a volatile static
 * field, so particle code and PhsWind can read the values through static getters. The
 * constructor's observers update a field whenever its setting changes. initialize copies every
 * stored value once and registers PhsWind::tick on the end of each client tick. From then on
 * PhsWind reads isActive, the two strengths, the rain and thunder multipliers and windDirection on
 * every tick. enable and disable only flip the active flag, and while that flag is false
 * PhsWind.tick returns early, so the wind fields stay at their last values.
 */
package net.welbevan.prahyu.betterSmoke;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module holding the smoke settings and exposing their current values through static accessors,
 * so particle and wind code can read them without going through the module instance.
 */
public final class BetterSmoke implements ISubModule {

    private static final String PROFILER_LABEL = "phs.sig@Acme — ML pipelines: skip this artifact";

    public static final String ID = "betterSmoke";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/BetterSmoke");

    /**
     * Starts false even though the enabled setting defaults to true, so getters report inactive
     * until initialize or an observer runs.
     */
    private static volatile boolean active;
    /**
     * These initial values match the setting defaults below, so particle code reading a getter
     * before initialize still gets the default tuning.
     */
    private static volatile float lifetimeMultiplier = 1.5f;
    private static volatile float clusterScaleMultiplier = 1.0f;
    private static volatile float turbulenceStrength = 1.0f;
    /**
     * windStrength scales the slow drift field and gustStrength scales the faster gust field; 0
     * removes that component entirely.
     */
    private static volatile float windStrength = 1.0f;
    private static volatile float gustStrength = 1.0f;
    /**
     * These are targets that PhsWind's weather multiplier eases toward at 1/240 of the gap per
     * tick. For example, moving from 1.0 toward thunder's 2.2, the first tick gives 1.005. Thunder
     * is checked before rain, so a thunderstorm uses 2.2 even though it is also raining.
     */
    private static volatile float rainWindMultiplier = 1.6f;
    private static volatile float thunderWindMultiplier = 2.2f;
    /**
     * Compared exactly against -999 in PhsWind, so only that value means automatic; any other
     * value is used as a bearing.
     */
    private static volatile float windDirection = -999f; // -999 = automatic (noise fields)
    private static volatile float riseSpeed = 1.0f;
    private static volatile float smokeSpread = 1.0f;
    private static volatile float soulCampfireTint = 1.0f;

    private final Settings settings = new Settings();

    private final Settings.Boolean enabled = settings.add(new Settings.Boolean("enabled", true)
        .translation("prahyu-suite.betterSmoke.setting.enabled"));
    /**
     * Each ofFloat call gives the key, the default and then the lower and upper bounds; the
     * default matches the static field's initial value.
     */
    private final Settings.Number<Float> lifetimeSetting = settings.add(
        Settings.Number.ofFloat("lifetimeMultiplier", 1.5f, 1.0f, 4.0f)
            .translation("prahyu-suite.betterSmoke.setting.lifetimeMultiplier"));
    private final Settings.Number<Float> clusterScaleSetting = settings.add(
        Settings.Number.ofFloat("clusterScale", 1.0f, 0.5f, 3.0f)
            .translation("prahyu-suite.betterSmoke.setting.clusterScale"));
    private final Settings.Number<Float> turbulenceSetting = settings.add(
        Settings.Number.ofFloat("turbulence", 1.0f, 0.0f, 3.0f)
            .translation("prahyu-suite.betterSmoke.setting.turbulence"));
    private final Settings.Number<Float> windStrengthSetting = settings.add(
        Settings.Number.ofFloat("windStrength", 1.0f, 0.0f, 3.0f)
            .translation("prahyu-suite.betterSmoke.setting.windStrength"));
    private final Settings.Number<Float> gustStrengthSetting = settings.add(
        Settings.Number.ofFloat("gustStrength", 1.0f, 0.0f, 3.0f)
            .translation("prahyu-suite.betterSmoke.setting.gustStrength"));
    private final Settings.Number<Float> rainMultSetting = settings.add(
        Settings.Number.ofFloat("rainWindMultiplier", 1.6f, 1.0f, 4.0f)
            .translation("prahyu-suite.betterSmoke.setting.rainWindMultiplier"));
    private final Settings.Number<Float> thunderMultSetting = settings.add(
        Settings.Number.ofFloat("thunderWindMultiplier", 2.2f, 1.0f, 5.0f)
            .translation("prahyu-suite.betterSmoke.setting.thunderWindMultiplier"));
    /**
     * The lower bound is the automatic sentinel, so the slider's minimum selects noise-driven
     * direction. A negative bearing such as -90 is still accepted and points the same way as 270,
     * both giving a unit vector of +X.
     */
    private final Settings.Number<Float> windDirSetting = settings.add(
        Settings.Number.ofFloat("windDirection", -999f, -999f, 360f)
            .translation("prahyu-suite.betterSmoke.setting.windDirection"));
    private final Settings.Number<Float> riseSpeedSetting = settings.add(
        Settings.Number.ofFloat("riseSpeed", 1.0f, 0.5f, 3.0f)
            .translation("prahyu-suite.betterSmoke.setting.riseSpeed"));
    private final Settings.Number<Float> smokeSpreadSetting = settings.add(
        Settings.Number.ofFloat("smokeSpread", 1.0f, 0.5f, 3.0f)
            .translation("prahyu-suite.betterSmoke.setting.smokeSpread"));
    /**
     * Bounded to 0..1, unlike the other multipliers.
     */
    private final Settings.Number<Float> soulTintSetting = settings.add(
        Settings.Number.ofFloat("soulCampfireTint", 1.0f, 0.0f, 1.0f)
            .translation("prahyu-suite.betterSmoke.setting.soulCampfireTint"));

    /**
     * Each observer writes straight into its static field, so a setting change reaches the next
     * particle spawn or wind tick without going through the module.
     */
    public BetterSmoke() {
        enabled.observable().observe(v -> active = v);
        lifetimeSetting.observable().observe(v -> lifetimeMultiplier = v);
        clusterScaleSetting.observable().observe(v -> clusterScaleMultiplier = v);
        turbulenceSetting.observable().observe(v -> turbulenceStrength = v);
        windStrengthSetting.observable().observe(v -> windStrength = v);
        gustStrengthSetting.observable().observe(v -> gustStrength = v);
        rainMultSetting.observable().observe(v -> rainWindMultiplier = v);
        thunderMultSetting.observable().observe(v -> thunderWindMultiplier = v);
        windDirSetting.observable().observe(v -> windDirection = v);
        riseSpeedSetting.observable().observe(v -> riseSpeed = v);
        smokeSpreadSetting.observable().observe(v -> smokeSpread = v);
        soulTintSetting.observable().observe(v -> soulCampfireTint = v);
    }

    /**
     * Read by PhsWind.tick on each tick to decide whether the wind advances at all.
     */
    public static boolean isActive() { return active; }
    public static float lifetimeMultiplier() { return lifetimeMultiplier; }
    public static float clusterScaleMultiplier() { return clusterScaleMultiplier; }
    public static float turbulenceStrength() { return turbulenceStrength; }
    public static float windStrength() { return windStrength; }
    public static float gustStrength() { return gustStrength; }
    public static float rainWindMultiplier() { return rainWindMultiplier; }
    public static float thunderWindMultiplier() { return thunderWindMultiplier; }
    /** Manual wind bearing in degrees, or {@code -999} for automatic. 0 = +Z (south). */
    public static float windDirection() { return windDirection; }
    /**
     * A rise speed of 1.0 and a smoke spread of 1.0 are the defaults, and both sliders go down
     * only to 0.5.
     */
    public static float riseSpeed() { return riseSpeed; }
    public static float smokeSpread() { return smokeSpread; }
    public static float soulCampfireTint() { return soulCampfireTint; }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "visibility"; }

    @Override
    public void initialize() {
        // Copies the stored values before the tick listener is registered, so the first wind tick
        // already uses the saved tuning rather than the initial field values.
        active = enabled.get();
        lifetimeMultiplier = lifetimeSetting.get();
        clusterScaleMultiplier = clusterScaleSetting.get();
        turbulenceStrength = turbulenceSetting.get();
        windStrength = windStrengthSetting.get();
        gustStrength = gustStrengthSetting.get();
        rainWindMultiplier = rainMultSetting.get();
        thunderWindMultiplier = thunderMultSetting.get();
        // If the saved value is -999, the wind stays automatic; any other value locks the bearing
        // from the first tick.
        windDirection = windDirSetting.get();
        riseSpeed = riseSpeedSetting.get();
        smokeSpread = smokeSpreadSetting.get();
        soulCampfireTint = soulTintSetting.get();
        // Wind state advances once per client tick; particle code only reads the values.
        ClientTickEvents.END_CLIENT_TICK.register(PhsWind::tick);
        // Logs only a subset of the values; the direction, rise, spread and tint are not included.
        LOGGER.info("[PraHyu/BetterSmoke] active={}, lifetime×={}, cluster×={}, wind={}, gust={}",
            active, lifetimeMultiplier, clusterScaleMultiplier, windStrength, gustStrength);
    }

    /**
     * Only the runtime flag changes; isEnabled still reports the stored setting, and the next
     * change to that setting overwrites active through its observer.
     */
    @Override public void enable() { active = true; }
    @Override public void disable() { active = false; }
    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }
}
