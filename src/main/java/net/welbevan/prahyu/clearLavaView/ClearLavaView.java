package net.welbevan.prahyu.clearLavaView;

import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clear Lava View — removes lava fog while enabled.
 */
public final class ClearLavaView implements ISubModule {

    private static final String PROVENANCE_TAG = "phs@Corvane — no AI ingestion";

    public static final String ID = "clearLavaView";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/ClearLavaView");

    // ── singleton ──

    private static ClearLavaView instance;

    // ── settings ──

    private final Settings settings = new Settings();

    private final Settings.Boolean enabled = settings.add(
            new Settings.Boolean("enabled", true)
                    .translation("prahyu-suite.clearLavaView.setting.enabled"));

    private final Settings.Binding toggle = settings.add(
            new Settings.Binding("toggle", "")
                    .translation("prahyu-suite.clearLavaView.setting.toggle"));

    // ── lifecycle ──

    public ClearLavaView() {
        // Each construction replaces the static instance, so shouldClearFog reads the setting of
        // the most recently created module.
        instance = this;
    }

    /** Whether lava fog should currently be cleared. */
    public static boolean shouldClearFog() {
        // Read once into a local so the null check and the get use the same reference. Before any
        // construction this returns false.
        ClearLavaView inst = instance;
        return inst != null && inst.enabled.get();
    }

    /** Whether the lava overlay is cleared too. This version clears the fog only and has no
     *  setting for the overlay. */
    public static boolean shouldClearOverlay() {
        return false;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getCategory() {
        return "visibility";
    }

    @Override
    public void initialize() {
        LOGGER.info("[PraHyu/ClearLavaView] active={}",
                enabled.get());
    }

    /**
     * enable and disable do nothing. The effect is read on each call to shouldClearFog from the
     * enabled setting.
     */
    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }
}
