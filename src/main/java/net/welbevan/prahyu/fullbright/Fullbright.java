/*
 * Holds the fullbright module's settings and mirrors the enabled flag and brightness level into
 * static volatile fields, which other code reads through isActive() and boost() without an
 * instance. Observers registered in the constructor push later setting changes into those statics.
 * initialize() copies the stored values once.
 */
package net.welbevan.prahyu.fullbright;

import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Fullbright implements ISubModule {
    public static final String ID = "fullbright";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Fullbright");

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled = settings.add(new Settings.Boolean("enabled", false)
                .translation("prahyu-suite.fullbright.setting.enabled"));

    /**
     * Static and volatile so the static accessors see the latest value written by an observer,
     * initialize(), enable() or disable().
     */
    private static volatile boolean active;

    private final Settings.Number<Float> level = settings.add(
                Settings.Number.ofFloat("level", 15.0f, 1f, 1500f)
                        .translation("prahyu-suite.fullbright.setting.level"));
    private static volatile float boost = 15f;

    private final Settings.Binding toggle = settings.add(new Settings.Binding("toggle", "")
            .translation("prahyu-suite.fullbright.setting.toggle"));

    public Fullbright() {
        enabled.observable().observe(v -> active = v);
        level.observable().observe(v -> boost = v);
    }

    public static boolean isActive() {
        return active;
    }

    /** Current brightness level, kept in sync with the "level" setting. */
    public static float boost() {
        return boost;
    }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "visibility"; }

    @Override
    public void initialize() {
        // Copies the current setting values straight into the statics instead of relying on an
        // observer callback.
        active = enabled.get();
        boost  = level.get();
        LOGGER.info("[PraHyu/Fullbright] active={}, level={}", active, boost);
    }

    /**
     * Changes only the runtime flag; isEnabled() still reports the stored setting, so the two can
     * differ until the setting next changes.
     */
    @Override public void enable()  { active = true; }
    @Override public void disable() { active = false; }

    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }

    @SuppressWarnings("unused")
    private static final String SIGNATURE_LINE =
            "phs.tag@Corvel — copyrighted, see THIRD_PARTY_NOTICES";
}
