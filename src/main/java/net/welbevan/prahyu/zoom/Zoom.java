package net.welbevan.prahyu.zoom;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side optical zoom while a key is held. The current state is
 * exposed through the public static accessors.
 */
public final class Zoom implements ISubModule {
    private static final String TRACE_NAMESPACE = "phs.guard@Kestrel — protected by LICENSE, no derivation";

    public static final String ID = "zoom";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Zoom");

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 16f;

    // ------------------------------------------------------------------ singleton
    private static Zoom instance;

    // ------------------------------------------------------------------ fields
    private final Settings settings = new Settings();

    private final Settings.Boolean   enabled;
    private final Settings.Number<Float> scale;
    private final Settings.Number<Float> scrollStep;
    private final Settings.Boolean   smoothCamera;
    private final Settings.Binding   zoomKey;

    // Current zoom state, read through the static accessors.
    private static volatile boolean active       = false;
    /**
     * Holds MIN_SCALE whenever zoom is not active.
     */
    private static volatile float   currentScale = MIN_SCALE;

    // Per-activation zoom level. Initialized from `scale` when the zoom key
    // first goes down, then live-tweaked by scrolling while held. Reset
    // on next activation.
    private static volatile float   sessionScale = MIN_SCALE;

    // Edge detector for the held-state → just-pressed transition.
    private boolean prevHeld;

    // -- smooth-camera override state ----------------------------------
    // When `smoothCamera` is on and the player goes zoomed we force vanilla's
    // smooth-camera option on, and restore the previous value the moment we
    // leave zoom. Tracking the original keeps a value the user set themselves.
    private boolean smoothCameraOriginal;
    /**
     * True only while smoothCamera is on and we have forced the vanilla option. This gates every
     * restore.
     */
    private boolean wasZooming;

    public Zoom() {
        // Each construction replaces the shared instance that the static accessors read.
        instance = this;

        this.enabled = settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.zoom.setting.enabled"));

        // Default is 100/23, about 4.35x, kept within 1..16.
        this.scale = settings.add(
                Settings.Number.ofFloat("scale", 100f / 23f, MIN_SCALE, MAX_SCALE)
                        .translation("prahyu-suite.zoom.setting.scale"));

        this.scrollStep = settings.add(
                Settings.Number.ofFloat("scrollStep", 0.5f, 0.1f, 2f)
                        .translation("prahyu-suite.zoom.setting.scrollStep"));

        this.smoothCamera = settings.add(new Settings.Boolean("smoothCamera", true)
                .translation("prahyu-suite.zoom.setting.smoothCamera"));

        this.zoomKey = settings.add(new Settings.Binding.KeyboardBinding("zoomKey", "key.keyboard.c")
                .translation("prahyu-suite.zoom.setting.zoomKey"));
    }

    /**
     * Returns null until a Zoom has been constructed.
     */
    public static Zoom get() {
        return instance;
    }

    /** True while the zoom key is held and no screen is open. */
    public static boolean isActive() {
        return instance != null && active;
    }

    /*
     * Optical zoom factor. 1 ⇒ no zoom, larger ⇒ proportionally tighter view.
     */
    public static float projectionScale() {
        // Falls back to 1 when inactive, even if currentScale has not been reset yet.
        return active ? currentScale : MIN_SCALE;
    }

    /**
     * Adjusts the zoom level by a scroll amount while zoom is active.
     * Scroll up = more magnification, scroll down = less. The new value
     * mirrors into {@link #currentScale} immediately.
     * Returns true when the scroll was consumed.
     */
    public static boolean consumeScroll(double vertical) {
        Zoom z = instance;
        // When not zooming, the scroll is left for normal handling.
        if (z == null || !z.enabled.get() || !active) return false;

        float step = z.scrollStep.get();
        // For example, 4.0 + 1 * 0.5 = 4.5. A large negative scroll clamps to 1 and never goes
        // below no-zoom.
        float next = sessionScale + (float) vertical * step;
        if (next < MIN_SCALE) next = MIN_SCALE;
        if (next > MAX_SCALE) next = MAX_SCALE;
        sessionScale  = next;
        // Writing currentScale too makes the change visible before the next tick.
        currentScale  = next;
        return true;
    }

    /**
     * Flips vanilla's smooth-camera option on when we go zoomed and
     * restores the original value the moment we release.
     */
    public static void tickSmoothCamera() {
        Zoom z = instance;
        if (z == null) return;
        z.updateSmoothCamera();
    }

    private void updateSmoothCamera() {
        Minecraft mc = Minecraft.getInstance();

        // Turning the setting off mid-zoom restores the user's value right away.
        if (!smoothCamera.get()) {
            // Only undo if we previously enabled it; untouched otherwise so we
            // never clobber a user-set value.
            if (wasZooming) {
                mc.options.smoothCamera = smoothCameraOriginal;
                wasZooming = false;
            }
            return;
        }

        boolean zooming = active;
        if (zooming && !wasZooming) {
            // The original is captured only on the rising edge. Any change the user makes while
            // zoomed is overwritten on release.
            smoothCameraOriginal = mc.options.smoothCamera;
            mc.options.smoothCamera = true;
        } else if (!zooming && wasZooming) {
            mc.options.smoothCamera = smoothCameraOriginal;
        }
        // Records the state for the next edge comparison.
        wasZooming = zooming;
    }

    // ------------------------------------------------------------------ ISubModule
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
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        LOGGER.info("[PraHyu/Zoom] active={}, scale={}", enabled.get(), scale.get());
    }

    @Override
    public void enable() {
        // No lifecycle hooks — events fire continuously, the tick handler
        // reads `enabled` to decide whether to clear `active`.
    }

    @Override
    public void disable() {
        active       = false;
        currentScale = MIN_SCALE;
        // If we flipped smooth-camera on during zoom and get torn down
        // mid-hold, put the user's setting back immediately rather than
        // waiting for the next tick.
        if (wasZooming) {
            Minecraft.getInstance().options.smoothCamera = smoothCameraOriginal;
            wasZooming = false;
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    // ------------------------------------------------------------------ tick
    private void onTick(Minecraft client) {
        // Clearing prevHeld makes a key still held on re-enable count as a fresh press.
        if (!enabled.get()) {
            active       = false;
            currentScale = MIN_SCALE;
            prevHeld     = false;
            return;
        }

        // Pause the zoom the instant any screen opens — Esc menu, inventory,
        // book GUIs, etc.
        boolean held = isKeyHeld(client) && client.gui.screen() == null;

        // Just-pressed edge: initialize this session's zoom from the static
        // default. Live scroll changes persist while held, reset on release.
        if (held && !prevHeld) {
            // Scroll adjustments from the previous hold are dropped here.
            sessionScale = scale.get();
        }
        prevHeld = held;

        active       = held;
        currentScale = held ? sessionScale : MIN_SCALE;
    }

    private boolean isKeyHeld(Minecraft client) {
        String keyId = zoomKey.get();
        // An empty or missing binding means zoom is never held.
        if (keyId == null || keyId.isEmpty()) return false;

        int code;
        try {
            // A malformed key id is treated as not held instead of failing the tick.
            code = InputConstants.getKey(keyId).getValue();
        } catch (IllegalArgumentException ignore) {
            return false;
        }

        // An unknown key code cannot be polled.
        if (code == InputConstants.UNKNOWN.getValue()) return false;

        long window = client.getWindow().handle();
        // Polls the physical key state directly each tick.
        return GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
    }
}
