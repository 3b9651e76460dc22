/*
 * Holds the replay-viewing overrides for time, weather and field of view as static state, read
 * through the static accessors, and a sub-module instance that fills that state from its settings.
 * The constructor builds the time, weather and fov setting groups and observes each setting,
 * copying every new value into the matching static field. initialize copies the current values
 * once, logs them, and snaps the FOV interpolator to the saved target. tickTime and
 * tickFovInterpolation each advance their state by one client tick per call. fovOr hands back the
 * custom FOV only while the module is active and the custom FOV is on.
 */
package net.welbevan.prahyu.replayMore;

import net.fabricmc.loader.api.FabricLoader;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.replayMore.utils.AccelValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReplayMore implements ISubModule {

    public static final String ID = "replayMore";
    public static final String REPLAY_MOD_ID = "replaymod";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/ReplayMore");

    public enum TimeMode { NORMAL, STOPPED, CUSTOM_SPEED }
    public enum LocalWeatherMode  { VANILLA, CLEAR, RAIN, THUNDER }

    /**
     * currentTime is changed only by tickTime: NORMAL overwrites it with the world time,
     * CUSTOM_SPEED adds whole ticks to it, and STOPPED leaves it as it is.
     */
    public static final class TimeProperty {
        public volatile long currentTime;
        public volatile TimeMode mode = TimeMode.NORMAL;
        public volatile float customSpeed = 1f;
    }

    public static final class FOVProperty {
        public volatile boolean useCustomFOV;
        public volatile int targetFOV = 70;
        /**
         * Starts at 70 to match the default targetFOV, so nothing moves before initialize snaps it
         * to the saved value.
         */
        public final AccelValue interpolated = new AccelValue(70);
        public volatile int transitionTicks = 10;
    }

    private static final TimeProperty TIME = new TimeProperty();
    private static final FOVProperty FOV = new FOVProperty();
    /**
     * disable forces this to VANILLA and enable reloads it from the weather setting.
     */
    private static volatile LocalWeatherMode weatherMode = LocalWeatherMode.VANILLA;
    /**
     * Set from the enabled setting in initialize and by enable and disable; fovOr ignores the
     * custom FOV while it is false.
     */
    private static volatile boolean active;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled = settings.add(new Settings.Boolean("enabled", true)
            .translation("prahyu-suite.replayMore.setting.enabled"));
    private final Settings.Enum<TimeMode> timeMode;
    private final Settings.Number<Float> timeSpeed;
    private final Settings.Enum<LocalWeatherMode> weather;
    private final Settings.Boolean fovEnabled;
    private final Settings.Number<Integer> fovValue;
    private final Settings.Number<Integer> fovTransition;

    public ReplayMore() {
        Settings timeGroup = new Settings();
        this.timeMode = timeGroup.add(new Settings.Enum<>("mode", TimeMode.NORMAL, TimeMode.class)
                .translation("prahyu-suite.replayMore.setting.time.mode"));
        // Declared range 0 to 100 ticks per client tick; at 0, CUSTOM_SPEED adds nothing each
        // tick.
        this.timeSpeed = timeGroup.add(Settings.Number.ofFloat("speed", 1f, 0f, 100f)
                .translation("prahyu-suite.replayMore.setting.time.speed"));
        this.settings.group("time", timeGroup);

        Settings weatherGroup = new Settings();
        this.weather = weatherGroup.add(new Settings.Enum<>("mode", LocalWeatherMode.VANILLA, LocalWeatherMode.class)
                .translation("prahyu-suite.replayMore.setting.weather.mode"));
        this.settings.group("weather", weatherGroup);

        Settings fovGroup = new Settings();
        this.fovEnabled = fovGroup.add(new Settings.Boolean("enabled", false)
                .translation("prahyu-suite.replayMore.setting.fov.enabled"));
        this.fovValue = fovGroup.add(Settings.Number.ofInt("value", 70, 30, 110)
                .translation("prahyu-suite.replayMore.setting.fov.value"));
        // 0 is allowed here, but tickFovInterpolation raises it to 1, so a change then lands in a
        // single tick.
        this.fovTransition = fovGroup.add(Settings.Number.ofInt("transitionTicks", 10, 0, 200)
                .translation("prahyu-suite.replayMore.setting.fov.transitionTicks"));
        this.settings.group("fov", fovGroup);

        // Mirror setting changes into the shared static state read by the hooks
        this.timeMode.observable().observe(v -> TIME.mode = v);
        this.timeSpeed.observable().observe(v -> TIME.customSpeed = v);
        this.weather.observable().observe(v -> weatherMode = v);
        this.fovEnabled.observable().observe(v -> FOV.useCustomFOV = v);
        this.fovValue.observable().observe(v -> FOV.targetFOV = v);
        this.fovTransition.observable().observe(v -> FOV.transitionTicks = v);
    }

    public static TimeProperty time() { return TIME; }
    public static FOVProperty fov() { return FOV; }
    public static LocalWeatherMode weatherMode() { return weatherMode; }
    public static boolean isActive() { return active; }

    /**
     * Only moves the interpolator while the custom FOV is on, so turning it back on resumes from
     * the last custom value. Example: at 70 with target 90 over 10 ticks, each call adds 2.
     */
    public static void tickFovInterpolation() {
        if (FOV.useCustomFOV) {
            FOV.interpolated.approach(FOV.targetFOV, Math.max(1, FOV.transitionTicks));
        }
    }

    /** Fraction of a tick of time carried over by CUSTOM_SPEED. */
    private static double timeCarry;

    /**
     * Advances the time one client tick per its mode: NORMAL follows the world's time (so a switch
     * to another mode starts from it), STOPPED holds it, CUSTOM_SPEED adds the speed each tick.
     */
    public static void tickTime(long worldTime) {
        switch (TIME.mode) {
            // Clearing the carry means a later switch to CUSTOM_SPEED starts with no leftover
            // fraction.
            case NORMAL -> { TIME.currentTime = worldTime; timeCarry = 0; }
            case CUSTOM_SPEED -> {
                // Example at speed 0.25: the carry goes 0.25, 0.5, 0.75, 1.0, so the time gains 1
                // on the fourth tick. At 2.5 it gains 2, then 3, because the cast keeps the whole
                // part and the 0.5 carries over.
                timeCarry += TIME.customSpeed;
                long whole = (long) timeCarry;
                TIME.currentTime += whole;
                timeCarry -= whole;
            }
            // The carry is left as it is, so going back to CUSTOM_SPEED resumes its fraction.
            case STOPPED -> { }
        }
    }

    /** The game's FOV, or the interpolated custom one while it is on. */
    public static float fovOr(float vanilla) {
        return active && FOV.useCustomFOV ? FOV.interpolated.getFloat() : vanilla;
    }

    @Override
    public boolean isAvailable() {
        // Depends only on whether the mod with id replaymod is loaded, not on the enabled setting.
        return FabricLoader.getInstance().isModLoaded(REPLAY_MOD_ID);
    }

    @Override
    public String getId() { return ID; }

    @Override
    public void initialize() {
        // Copies each setting into the static state so it matches the saved values before any
        // change comes in through the observers.
        active = this.enabled.get();
        TIME.mode = this.timeMode.get();
        TIME.customSpeed = this.timeSpeed.get();
        weatherMode = this.weather.get();
        FOV.useCustomFOV = this.fovEnabled.get();
        FOV.targetFOV = this.fovValue.get();
        FOV.transitionTicks = this.fovTransition.get();
        // Snapping stops the first tick from gliding from 70 up to a saved value such as 100.
        FOV.interpolated.snap(this.fovValue.get());
        LOGGER.info("[PraHyu/ReplayMore] Replay Mod détecté, sous-module actif={}, time={}, weather={}, fov={}",
                active, TIME.mode, weatherMode, FOV.useCustomFOV ? FOV.targetFOV : "vanilla");
    }

    @Override
    public void enable() {
        active = true;
        // Only the weather needs reloading, because disable resets nothing else.
        weatherMode = this.weather.get();
    }

    @Override
    public void disable() {
        active = false;
        weatherMode = LocalWeatherMode.VANILLA;
    }

    @Override
    public boolean isEnabled() { return this.enabled.get(); }

    @Override
    public Settings getSettings() { return this.settings; }
}
