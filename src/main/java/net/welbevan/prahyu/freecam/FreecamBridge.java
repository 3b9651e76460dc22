package net.welbevan.prahyu.freecam;

import net.welbevan.prahyu.config.PhsPalette;

/**
 * Static bridge that lets code without a reference to the {@link Freecam}
 * instance read the freecam state through the {@link #HOOK} field, which
 * the {@code Freecam} constructor installs. While no hook is installed,
 * every method returns a neutral answer (inactive, zero coordinates).
 *
 * <p>The hook is {@code volatile} so a value written on one thread is
 * visible to readers on another.</p>
 */
public final class FreecamBridge {

    /**
     * Installed when {@link Freecam} is instantiated; {@code null} before.
     */
    public static volatile Hook HOOK;

    private FreecamBridge() {}

    /** Returns false when {@link #HOOK} is null OR when the sub-module
     *  is inactive. */
    public static boolean isActive() {
        // The volatile field is read once, so the null check and the call use the same hook.
        final var h = HOOK;
        return h != null && h.isActive();
    }

    /** Interpolated freecam X for the given partial tick. Falls back to
     *  {@code 0.0} when no hook is installed. */
    public static double getX(final float partialTick) {
        final var h = HOOK;
        // The 0.0 fallback cannot be told apart from a real coordinate, so callers need isActive
        // to tell the two apart.
        return h == null ? 0.0 : h.getX(partialTick);
    }

    public static double getY(final float partialTick) {
        final var h = HOOK;
        return h == null ? 0.0 : h.getY(partialTick);
    }

    public static double getZ(final float partialTick) {
        final var h = HOOK;
        return h == null ? 0.0 : h.getZ(partialTick);
    }

    public static float getYaw(final float partialTick) {
        final var h = HOOK;
        return h == null ? 0f : h.getYaw(partialTick);
    }

    public static float getPitch(final float partialTick) {
        final var h = HOOK;
        return h == null ? 0f : h.getPitch(partialTick);
    }

    /** Applies a mouse rotation delta to the freecam. The player body
     *  does not follow the camera. */
    public static void applyMouseDelta(final double dyaw, final double dpitch) {
        final var h = HOOK;
        // This is a no-op without a hook. Freecam's hook also ignores deltas while inactive.
        if (h != null) h.applyMouseDelta(dyaw, dpitch);
    }

    /** Whether the player body's coloured outline should be drawn.
     *  {@code false} when freecam is inactive. */
    public static boolean playerOutlineEnabled() {
        final var h = HOOK;
        // The outline is drawn only while freecam is active, even when the outline setting is on.
        return h != null && h.isActive() && h.playerOutlineEnabled();
    }

    /**
     * Packed {@code 0xAARRGGBB} colour for the player body's outline;
     * falls back to {@code 0xFFD4D6F4} when no hook is installed.
     */
    public static int playerOutlineColor() {
        final var h = HOOK;
        // The fallback applies only without a hook. With a hook, the configured colour is returned
        // even while freecam is inactive.
        return h == null ? PhsPalette.DEFAULT_ACCENT : h.playerOutlineColor();
    }

    /** Whether {@code entity} is the freecam camera entity. This version moves the camera itself
     *  and has no camera entity, so no entity ever is. */
    public static boolean isCameraEntity(final Object entity) {
        return false;
    }

    /** Ends freecam on the next client tick (used on respawn). No-op without a hook. */
    public static void disableNextTick() {
        final var h = HOOK;
        if (h != null) h.disableNextTick();
    }

    /** Implemented by {@link Freecam}, installed into {@link #HOOK}
     *  from its constructor. */
    public interface Hook {
        boolean isActive();
        double getX(float partialTick);
        double getY(float partialTick);
        double getZ(float partialTick);
        float  getYaw(float partialTick);
        float  getPitch(float partialTick);
        void   applyMouseDelta(double dyaw, double dpitch);

        /** Whether the local player's body outline must be drawn while
         *  freecam is on. */
        boolean playerOutlineEnabled();

        /** Packed colour for the outline. */
        int playerOutlineColor();

        /** Ends freecam on the next client tick. */
        void disableNextTick();
    }
}
