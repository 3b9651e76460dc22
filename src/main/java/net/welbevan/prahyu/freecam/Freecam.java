package net.welbevan.prahyu.freecam;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.config.DisclaimerManager;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Freecam sub-module — detaches the camera from the player while the
 * player's body stays where it is.
 *
 * <h2>Mechanic</h2>
 * <ul>
 *   <li>The toggle key (default: {@code F4}) switches freecam on/off.</li>
 *   <li>On activation: the camera starts at the player's eye position
 *       with the player's current rotation.</li>
 *   <li>On exit: the saved camera perspective and the player's rotation
 *       from before activation are restored.</li>
 *   <li>Mouse rotation only rotates the freecam — the player's body does
 *       <strong>not</strong> follow the camera.</li>
 * </ul>
 */
public final class Freecam implements ISubModule {

    public static final String ID = "freecam";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Freecam");

    private static final String DEFAULT_TOGGLE_KEY = "key.keyboard.f4";

    private static Freecam instance;

    public static Freecam instance() {
        return instance;
    }

    /**
     * Static read of the freecam-active state, usable without holding a
     * reference to the Freecam instance. Returns {@code false} if the
     * sub-module has not been created yet.
     */
    public static boolean isActive() {
        return instance != null && instance.active;
    }

    // ── Configuration ─────────────────────────────────────────────────────

    private final Settings settings = new Settings();
    private final Settings.Boolean             enabled;
    /**
     * Setting that persists whether the user has accepted the disclaimer
     * dialog. Enabling is gated by this flag through the observer on
     * {@code enabled}.
     */
    private final Settings.Boolean             disclaimerAcknowledged;
    private final Settings.Binding             toggleKey;
    private final Settings.Number<Float>       horizontalSpeed;
    private final Settings.Number<Float>       verticalSpeed;
    private final Settings.Number<Float>       sprintMultiplier;
    private final Settings.Enum<FlyMode>       flyMode;
    /**
     * When {@code true} (default), the player's body is drawn with a
     * coloured outline while freecam is active.
     */
    private final Settings.Boolean             showPlayerOutline;
    /**
     * The outline colour. Defaults to the {@link PhsPalette} accent.
     */
    private final Settings.Custom<Integer>     outlineColor;

    /**
     * Guard flag set during the nested {@code enabled.set(...)} writes
     * made by the disclaimer flow. Without it, the observer registered on
     * {@code enabled} would treat those writes as new enable requests.
     */
    private volatile boolean suppressObserver;

    // ── Active state ──────────────────────────────────────────────────────

    private volatile boolean active;
    private double x, y, z;
    private double prevX, prevY, prevZ;
    // Creative-mode velocity terms (reset to zero in INSTANT mode).
    private double velX, velY, velZ;
    private float  yaw, pitch;
    private float  prevYaw, prevPitch;
    private CameraType savedPerspective;
    private float       snapshotPlayerYaw;
    private float       snapshotPlayerPitch;
    private boolean     prevToggleHeld;
    /** Set by {@link FreecamBridge#disableNextTick()}; the next tick ends freecam. */
    private volatile boolean disableNext;

    public Freecam() {
        // Each construction overwrites the static instance, and the constructor below also
        // replaces FreecamBridge.HOOK, so the most recently built Freecam is the one both static
        // paths see.
        instance = this;

        // 1/9 — Master toggle. Default off; opt-in only. The first
        // time the user flips this ON without having accepted the
        // disclaimer, the observer below reverts it and opens the dialog.
        this.enabled = settings.add(new Settings.Boolean("enabled", false)
                .translation("prahyu-suite.freecam.setting.enabled"));

        // 2/9 — Persists "user has accepted the disclaimer".
        // `.preservedOnReset()` keeps it across a settings reset so the
        // user does not have to re-accept the disclaimer.
        // Declared BEFORE the enabled observer below because the
        // observer references it.
        this.disclaimerAcknowledged = settings.add((Settings.Boolean)
                new Settings.Boolean("disclaimerAcknowledged", false).preservedOnReset());

        // 3/9 — Toggle key (defaults to F4).
        this.toggleKey = settings.add(new Settings.Binding.KeyboardBinding(
                "toggleKey", DEFAULT_TOGGLE_KEY)
                .translation("prahyu-suite.freecam.setting.toggleKey"));

        // 4/9 — Horizontal movement speed (W/A/S/D), blocks/tick.
        this.horizontalSpeed = settings.add(Settings.Number.ofFloat(
                "horizontalSpeed", 1.0f, 0.1f, 10.0f)
                .translation("prahyu-suite.freecam.setting.horizontalSpeed"));

        // 5/9 — Vertical movement speed (Space / Shift), blocks/tick.
        this.verticalSpeed = settings.add(Settings.Number.ofFloat(
                "verticalSpeed", 1.0f, 0.1f, 10.0f)
                .translation("prahyu-suite.freecam.setting.verticalSpeed"));

        // 6/9 — Multiplier applied while sprinting (default 2.5×).
        this.sprintMultiplier = settings.add(Settings.Number.ofFloat(
                "sprintMultiplier", 2.5f, 1.0f, 10.0f)
                .translation("prahyu-suite.freecam.setting.sprintMultiplier"));

        // 7/9 — Movement feel.
        this.flyMode = settings.add(new Settings.Enum<>("flyMode", FlyMode.INSTANT,
                FlyMode.class)
                .translation("prahyu-suite.freecam.setting.flyMode"));

        // 8/9 — Body outline rendered while freecam is active.
        this.showPlayerOutline = settings.add(new Settings.Boolean(
                "showPlayerOutline", true)
                .translation("prahyu-suite.freecam.setting.showPlayerOutline"));

        // 9/9 — The picked colour. Only enabled while the outline
        // toggle is on.
        this.outlineColor = settings.add(Settings.Custom.ofColor(
                "outlineColor", PhsPalette.DEFAULT_ACCENT)
                .translation("prahyu-suite.freecam.setting.outlineColor"));
        // The method reference is re-read on each check, so the colour setting follows the outline
        // toggle as it changes.
        this.outlineColor.enabledIf(showPlayerOutline::get);

        // Disclaimer gating: when the master `enabled` flag is set to
        // true, check whether the user has already accepted the
        // disclaimer. If not, revert the set to false and open the
        // disclaimer dialog.
        enabled.observable().observe(newVal -> {
            // Returning here also covers the enabled.set(true) in activateAfterAccept; otherwise
            // that write would be treated as a new enable request.
            if (suppressObserver) return; // nested write from the disclaimer flow
            if (Boolean.TRUE.equals(newVal)
                    && !disclaimerAcknowledged.get()) {
                // The revert writes to enabled again, which re-enters this observer; the guard
                // makes that nested call return at once. The finally block clears the guard even
                // if set throws.
                suppressObserver = true;
                try {
                    enabled.set(false);
                } finally {
                    suppressObserver = false;
                }
                // The dialog opens only after the guard is cleared and enabled is back to false,
                // so enabling stays pending until the user accepts.
                openDisclaimer();
            }
        });

        // The hook reads this instance's fields directly, so every bridge call sees live state
        // with no copying.
        FreecamBridge.HOOK = new FreecamBridge.Hook() {
            @Override public boolean isActive() { return active; }
            // Interpolates from the previous tick to the current one. For example, with prevX 10,
            // x 11 and t 0.25, the result is 10.25.
            @Override public double getX(float t) { return Mth.lerp(t, prevX, x); }
            @Override public double getY(float t) { return Mth.lerp(t, prevY, y); }
            @Override public double getZ(float t) { return Mth.lerp(t, prevZ, z); }
            // Yaw is never wrapped, so going from 170 to 190 at t 0.5 gives 180 instead of jumping
            // back across -180.
            @Override public float  getYaw(float t) { return Mth.lerp(t, prevYaw, yaw); }
            @Override public float  getPitch(float t) { return Mth.lerp(t, prevPitch, pitch); }
            @Override public void   applyMouseDelta(double dyaw, double dpitch) {
                // Update the camera rotation only; the player body does NOT
                // follow the camera.
                if (!active) return;
                // Mouse yaw builds up without bound.
                yaw   = (float) (yaw + dyaw);
                // Pitch stops at straight up or straight down, so the view cannot flip over.
                pitch = (float) Mth.clamp(pitch + dpitch, -90.0, 90.0);
            }
            @Override public boolean playerOutlineEnabled() {
                return showPlayerOutline.get();
            }
            @Override public int playerOutlineColor() {
                return outlineColor.get();
            }
            @Override public void disableNextTick() { disableNext = true; }
        };
    }

    /** Opens the in-game disclaimer dialog. Called from the observer on
     *  {@code enabled} when the user tries to enable Freecam without
     *  having accepted the disclaimer yet. */
    private void openDisclaimer() {
        DisclaimerManager.request(new DisclaimerManager.Request(
                ID,
                "prahyu-suite.freecam.disclaimer.title",
                "prahyu-suite.freecam.disclaimer.warning",
                "prahyu-suite.freecam.disclaimer.smallNote",
                "prahyu-suite.freecam.disclaimer.accept",
                "prahyu-suite.freecam.disclaimer.cancel",
                this::activateAfterAccept,
                null));
    }

    /** Post-disclaimer activation path.
     *  <p>
     *  Stores the acknowledgement, sets {@code enabled=true} with the
     *  observer suppressed so it does not re-open the disclaimer, and
     *  persists the config. */
    private void activateAfterAccept() {
        // Acknowledgement is stored before enabled turns true, so onTick's check of both flags
        // passes from the first tick after this.
        disclaimerAcknowledged.set(true);
        suppressObserver = true;
        try {
            enabled.set(true);
        } finally {
            suppressObserver = false;
        }
        // Persist the ack flag so the next launch does not re-prompt.
        SubModuleRegistry.saveConfig();
    }

    // ── Module lifecycle ──────────────────────────────────────────────────

    @Override public String   getId()       { return ID; }
    /**
     * Places the sub-module in the {@code warning} group;
     * {@link #getRiskAcknowledgedKey()} supplies the matching
     * risk note.
     */
    @Override public String   getCategory() { return "warning"; }
    /**
     * This reports the setting only. Whether the camera is detached is the separate active flag.
     */
    @Override public boolean  isEnabled()   { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }

    /**
     * Lang key of the risk note shown for this sub-module.
     */
    @Override public String getRiskAcknowledgedKey() {
        return "prahyu-suite.freecam.riskAcknowledged";
    }

    @Override public boolean isRiskAcknowledged() {
        return disclaimerAcknowledged.get();
    }

    // Nothing to do on enable; the camera is switched on by the toggle key.
    @Override public void enable() {}
    @Override public void disable() {
        // Deactivating only when active avoids a feedback message and sound when freecam was
        // already off.
        if (active) deactivate(Minecraft.getInstance());
    }

    @Override
    public void initialize() {
        // onTick runs at the end of every client tick. That is the only place the toggle key is
        // polled and the camera moved.
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        LOGGER.info("[PraHyu/Freecam] initialisé, enabled={}, ack={}",
                enabled.get(), disclaimerAcknowledged.get());
    }

    // ── Activation ────────────────────────────────────────────────────────

    private void activate(final Minecraft mc) {
        final var p = mc.player;
        if (p == null) return;
        // A partial tick of 1.0 takes the eye position at the current tick.
        final var eye = p.getEyePosition(1.0f);
        // Setting prev equal to current keeps the first rendered frame from interpolating out of a
        // stale position.
        x = prevX = eye.x;
        y = prevY = eye.y;
        z = prevZ = eye.z;
        // Velocity is zeroed so creative mode does not carry momentum over from an earlier
        // session.
        velX = velY = velZ = 0;
        yaw = prevYaw = p.getYRot();
        pitch = prevPitch = p.getXRot();
        snapshotPlayerYaw   = p.getYRot();
        snapshotPlayerPitch = p.getXRot();
        // The perspective is saved before forcing first person so deactivate can put it back.
        savedPerspective = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // active is written last. Because the field is volatile, a thread that sees true also sees
        // the position and rotation written above.
        active = true;
        notifyToggle(mc, true);
    }

    /**
     * Feedback on every active/inactive transition: an overlay message
     * with the sub-module's localised name and a bold green/red status,
     * plus a UI sound (pitch 1.5 on activation, 0.8 on deactivation).
     */
    private void notifyToggle(final Minecraft mc, final boolean active) {
        // Without a HUD or a player there is nowhere to show feedback, so nothing is shown or
        // played.
        if (mc == null || mc.gui == null || mc.player == null) return;
        final var statusKey = active
                ? "prahyu-suite.feedback.statusEnabled"
                : "prahyu-suite.feedback.statusDisabled";
        final var statusNoun = Component.translatable(statusKey).withStyle(
                ChatFormatting.BOLD,
                active ? ChatFormatting.GREEN : ChatFormatting.RED);
        final var msg = Component.translatable("prahyu-suite.freecam.name").copy()
                .append(Component.literal(" "))
                .append(statusNoun);
        mc.gui.hud.setOverlayMessage(msg, false);
        mc.getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.NOTE_BLOCK_BELL.value(),
                active ? 1.5f : 0.8f,
                0.7f));
    }

    private void deactivate(final Minecraft mc) {
        // wasActive is captured before clearing active, so the "disabled" feedback appears only on
        // a real on-to-off change.
        final boolean wasActive = active;
        active = false;
        // Restore the saved perspective and the player's rotation from
        // before activation.
        if (mc != null && savedPerspective != null) {
            mc.options.setCameraType(savedPerspective);
        }
        // Clearing the saved perspective stops a later deactivate from reapplying an old value.
        savedPerspective = null;
        if (mc != null && mc.player != null) {
            // The player's rotation is put back to the values snapshotted in activate.
            mc.player.setYRot(snapshotPlayerYaw);
            mc.player.setXRot(snapshotPlayerPitch);
        }
        // Releasing the movement keys avoids leaving a "pressed" state
        // that would keep moving the player.
        releaseMovementKeys(mc);
        if (wasActive) {
            notifyToggle(mc, false);
        }
    }

    // ── Tick ──────────────────────────────────────────────────────────────

    private void onTick(final Minecraft mc) {
        if (disableNext) {
            disableNext = false;
            if (active) deactivate(mc);
        }
        // Turning the setting off, or lacking acknowledgement, ends an active freecam on the next
        // tick.
        if (!enabled.get() || !disclaimerAcknowledged.get()) {
            // Sub-module disabled OR disclaimer not acknowledged → make
            // sure freecam is not active.
            if (active) deactivate(mc);
            return;
        }

        // Edge-triggered toggle key, only with a player and no open screen.
        final int togCode = decodeKey(toggleKey.get());
        // A code of -1 means no usable toggle key, so the key counts as not held.
        final boolean togHeld = togCode != -1
                && mc.getWindow() != null
                && GLFW.glfwGetKey(mc.getWindow().handle(), togCode) == GLFW.GLFW_PRESS;
        // The toggle fires only when the key goes from released to pressed, so holding it does not
        // flip freecam every tick. Presses are ignored while a screen is open.
        if (togHeld && !prevToggleHeld && mc.player != null && mc.gui.screen() == null) {
            if (active) deactivate(mc);
            else        activate(mc);
        }
        // This is updated even when the press was ignored. A key still held when a screen closes
        // therefore does not toggle.
        prevToggleHeld = togHeld;

        if (!active) return;
        // No player or level any more: leave freecam.
        if (mc.player == null || mc.level == null) {
            deactivate(mc);
            return;
        }

        // Keep first-person while freecam is active.
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON) {
            // This is reapplied every tick because the perspective can be changed while freecam is
            // on.
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        }

        // Capture the previous tick's position for interpolation.
        prevX = x; prevY = y; prevZ = z;
        // Previous values are captured before this tick's move, so render frames interpolate
        // across exactly that move.
        prevYaw = yaw; prevPitch = pitch;

        // Build the directional vectors based on the current freecam yaw.
        final var fwd   = Vec3.directionFromRotation(0, yaw);
        // The right vector is 90 degrees of yaw from forward, still with pitch 0.
        final var right = Vec3.directionFromRotation(0, yaw + 90);
        final long win = mc.getWindow().handle();

        final var o = mc.options;
        // Hardware state is read because the setDown(false) calls at the end of each tick clear
        // these mappings' isDown.
        final boolean f  = bound(win, o.keyUp);
        final boolean b  = bound(win, o.keyDown);
        final boolean l  = bound(win, o.keyLeft);
        final boolean r  = bound(win, o.keyRight);
        final boolean up = bound(win, o.keyJump);
        final boolean dn = bound(win, o.keyShift);
        final boolean sprint = bound(win, o.keySprint);

        // Sprint scales both speeds. For example, a speed of 1.0 with a multiplier of 2.5 gives
        // 2.5 blocks per tick.
        final double hSpeed = horizontalSpeed.get() * (sprint ? sprintMultiplier.get() : 1.0);
        final double vSpeed = verticalSpeed.get() * (sprint ? sprintMultiplier.get() : 1.0);

        if (flyMode.get() == FlyMode.CREATIVE) {
            // Creative-mode feel: input adds to a velocity vector that is
            // damped by 0.85 every tick.
            final double accH = hSpeed * 0.15;
            final double accV = vSpeed * 0.15;
            if (f)  { velX += fwd.x * accH;   velZ += fwd.z * accH; }
            if (b)  { velX -= fwd.x * accH;   velZ -= fwd.z * accH; }
            if (r)  { velX += right.x * accH; velZ += right.z * accH; }
            if (l)  { velX -= right.x * accH; velZ -= right.z * accH; }
            if (up) velY += accV;
            if (dn) velY -= accV;
            velX *= 0.85; velY *= 0.85; velZ *= 0.85;
            x += velX; y += velY; z += velZ;
        } else {
            // Instant mode — fixed position change per tick.
            velX = velY = velZ = 0;
            // Opposite keys cancel. Forward plus a strafe key adds both vectors, so a speed of 1.0
            // moves about 1.41 blocks per tick diagonally.
            if (f)  { x += fwd.x * hSpeed;   z += fwd.z * hSpeed; }
            if (b)  { x -= fwd.x * hSpeed;   z -= fwd.z * hSpeed; }
            if (r)  { x += right.x * hSpeed; z += right.z * hSpeed; }
            if (l)  { x -= right.x * hSpeed; z -= right.z * hSpeed; }
            if (up) y += vSpeed;
            if (dn) y -= vSpeed;
        }

        // Neutralise the movement keybindings so the player's body does
        // not move while the keys steer the camera.
        o.keyUp.setDown(false);
        // These mappings are cleared after their hardware state has been read for this tick.
        o.keyDown.setDown(false);
        o.keyLeft.setDown(false);
        o.keyRight.setDown(false);
        o.keyJump.setDown(false);
        o.keyShift.setDown(false);
        o.keySprint.setDown(false);
    }

    /**
     * Reads the GLFW hardware state of a {@link KeyMapping} rather than
     * its {@code isDown()} state, which freecam forces to {@code false}
     * to keep the player's body inert.
     *
     * <p>The key name given by {@link KeyMapping#saveString()} is parsed
     * via {@link InputConstants#getKey(String)}, which resolves both
     * keyboard and mouse keys.</p>
     */
    private static boolean bound(final long window, final KeyMapping m) {
        // A null mapping counts as not pressed.
        if (m == null) return false;
        final InputConstants.Key key;
        try {
            // saveString gives the bound key's name. A name that cannot be parsed throws and
            // counts as not pressed.
            key = InputConstants.getKey(m.saveString());
        } catch (final IllegalArgumentException ignore) {
            return false;
        }
        final int code = key.getValue();
        // A code of -1 means the mapping has no key bound.
        if (code == -1) return false;
        if (key.getType() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(window, code) == GLFW.GLFW_PRESS;
        }
        // Only keyboard keysyms and mouse buttons are polled. Any other input type counts as not
        // pressed.
        if (key.getType() != InputConstants.Type.KEYSYM) return false;
        return GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
    }

    /** Forces all movement keybindings to false — called on deactivation so
     *  the player does not keep moving. */
    private static void releaseMovementKeys(final Minecraft mc) {
        if (mc == null || mc.options == null) return;
        final var o = mc.options;
        o.keyUp.setDown(false);
        o.keyDown.setDown(false);
        o.keyLeft.setDown(false);
        o.keyRight.setDown(false);
        o.keyJump.setDown(false);
        o.keyShift.setDown(false);
        o.keySprint.setDown(false);
    }

    /**
     * Decodes a key name ({@code "key.keyboard.f4"}) to a
     * {@link org.lwjgl.glfw.GLFW} key code via
     * {@link InputConstants#getKey(String)}. Returns {@code -1} when the
     * name is null, empty or unknown — callers use that to skip the
     * toggle test.
     */
    private static int decodeKey(final String translationKey) {
        // A null or empty name gives -1 without calling getKey.
        if (translationKey == null || translationKey.isEmpty()) return -1;
        try {
            return InputConstants.getKey(translationKey).getValue();
        } catch (final IllegalArgumentException ignore) {
            return -1;
        }
    }
}
