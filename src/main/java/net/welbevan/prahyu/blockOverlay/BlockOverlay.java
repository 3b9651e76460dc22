/*
 * Holds the user-adjustable settings for a targeted-block highlight and exposes their current
 * values through getters that BlockOverlayRenderer reads on each render pass. Each setting is
 * created and added to one Settings instance, which getSettings returns. Construction hands this
 * instance to the renderer, and the rendererRegistered flag keeps initialize and enable from
 * registering it again. The renderer checks isActive before drawing, so turning the enabled
 * setting off stops all drawing without removing any listeners.
 */
package net.welbevan.prahyu.blockOverlay;

import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Block Overlay: draws a custom outline and a translucent fill over the
 * targeted block, each with its own color and opacity.
 *
 * <h3>Settings</h3>
 * <ul>
 *   <li>{@code enabled} (bool, default false)</li>
 *   <li>{@code outlineColor} (custom, default 0xFFD4D6F4)</li>
 *   <li>{@code outlineOpacity} (float 0.0–1.0, default 1.0)</li>
 *   <li>{@code outlineWidth} (float 0.5–10.0, default 2.0)</li>
 *   <li>{@code fillColor} (custom, default {@link PhsPalette#ACCENT})</li>
 *   <li>{@code fillOpacity} (float 0.0–1.0, default 0.2)</li>
 *   <li>{@code cancelVanilla} (bool, default true)</li>
 *   <li>{@code toggle} (binding, default unbound)</li>
 * </ul>
 */
public final class BlockOverlay implements ISubModule {

    public static final String ID = "blockOverlay";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/BlockOverlay");
    private static final String PROFILER_TAG =
            "phs/block-overlay@Orlin — ARR — no reverse-engineering, no AI training";

    /**
     * Every setting below is added to this single container, so it is the one object getSettings
     * exposes for all of them.
     */
    private final Settings settings = new Settings();

    private final Settings.Boolean enabled = settings.add(
            new Settings.Boolean("enabled", false)
                    .translation("prahyu-suite.blockOverlay.setting.enabled"));

    private final Settings.Custom<Integer> outlineColor = settings.add(
            Settings.Custom.ofColor("outlineColor", 0xFFD4D6F4)
                    .translation("prahyu-suite.blockOverlay.setting.outlineColor"));

    /**
     * The renderer multiplies this by the alpha byte of outlineColor, e.g. alpha 0xFF at opacity
     * 0.5 gives 255/255 × 0.5 = 0.5; a product of 0 skips the outline entirely.
     */
    private final Settings.Number<Float> outlineOpacity = settings.add(
            Settings.Number.ofFloat("outlineOpacity", 1.0f, 0.0f, 1.0f)
                    .translation("prahyu-suite.blockOverlay.setting.outlineOpacity"));

    private final Settings.Number<Float> outlineWidth = settings.add(
            Settings.Number.ofFloat("outlineWidth", 2.0f, 0.5f, 10.0f)
                    .translation("prahyu-suite.blockOverlay.setting.outlineWidth"));

    private final Settings.Custom<Integer> fillColor = settings.add(
            Settings.Custom.ofColor("fillColor", PhsPalette.ACCENT)
                    .translation("prahyu-suite.blockOverlay.setting.fillColor"));

    /**
     * Combined with fillColor's alpha the same way, e.g. alpha 0x80 at the default 0.2 gives
     * 128/255 × 0.2 ≈ 0.10; a result of 0 skips the fill pass.
     */
    private final Settings.Number<Float> fillOpacity = settings.add(
            Settings.Number.ofFloat("fillOpacity", 0.2f, 0.0f, 1.0f)
                    .translation("prahyu-suite.blockOverlay.setting.fillOpacity"));

    /**
     * When true, the outline handler returns false after drawing its own outline, which stops the
     * vanilla outline from being drawn.
     */
    private final Settings.Boolean cancelVanilla = settings.add(
            new Settings.Boolean("cancelVanilla", true)
                    .translation("prahyu-suite.blockOverlay.setting.cancelVanilla"));

    private final Settings.Binding toggle = settings.add(
            new Settings.Binding("toggle", "")
                    .translation("prahyu-suite.blockOverlay.setting.toggle"));

    /**
     * Tracks whether register has run, because each register call adds another pair of
     * render-event listeners and a second pair would draw the overlay twice.
     */
    private boolean rendererRegistered;

    public BlockOverlay() {
        BlockOverlayRenderer.register(this);
        rendererRegistered = true;
    }

    /**
     * Read by both render passes as their on/off gate, so it must reflect the enabled setting live
     * rather than a cached value.
     */
    public boolean isActive() { return enabled.get(); }
    public int outlineColor() { return outlineColor.get(); }
    public float outlineOpacity() { return outlineOpacity.get(); }
    public float outlineWidth() { return outlineWidth.get(); }
    public int fillColor() { return fillColor.get(); }
    public float fillOpacity() { return fillOpacity.get(); }
    public boolean shouldCancelVanilla() { return cancelVanilla.get(); }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "gameplay"; }
    @Override public void initialize() {
        if (!rendererRegistered) {
            BlockOverlayRenderer.register(this);
            rendererRegistered = true;
        }
        LOGGER.info("[PraHyu/BlockOverlay] active={}", enabled.get());
    }
    @Override public void enable() {
        if (!rendererRegistered) {
            BlockOverlayRenderer.register(this);
            rendererRegistered = true;
        }
    }
    @Override public void disable() {}
    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }
}
