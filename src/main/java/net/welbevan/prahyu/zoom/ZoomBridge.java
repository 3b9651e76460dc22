package net.welbevan.prahyu.zoom;

/**
 * Zero-dep bridge to the zoom module's animation state. When {@link #HOOK}
 * is null, both multipliers fall back to 1.
 */
public final class ZoomBridge {

    public interface Hook {
        boolean handleScroll(double vert);
        float currentFovMultiplier(float tickDelta);
        float sensitivityMultiplier();
    }

    /**
     * Volatile so a hook set on one thread is visible to readers on others.
     */
    public static volatile Hook HOOK = null;

    private ZoomBridge() {}

    public static float currentFovMultiplier(float tickDelta) {
        // Read the volatile field once, so the null check and the call use the same hook even if
        // another thread swaps it.
        var h = HOOK;
        return h == null ? 1f : h.currentFovMultiplier(tickDelta);
    }

    public static float sensitivityMultiplier() {
        var h = HOOK;
        return h == null ? 1f : h.sensitivityMultiplier();
    }
}
