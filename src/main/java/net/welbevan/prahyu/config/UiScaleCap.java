package net.welbevan.prahyu.config;

/**
 * Ceiling for <b>automatic</b> GUI scale (MC {@code guiScale} option 0 — “auto”).
 *
 * <p>Behavior:
 * <ul>
 *   <li>{@link #AUTO}: let Minecraft choose (no interference).</li>
 *   <li>{@code 1/2/3}: cap value for the automatic scale.</li>
 * </ul>
 */
public enum UiScaleCap {

    /** No cap — let Minecraft decide (auto GUI Scale). */
    AUTO(0),

    /** Auto GUI Scale capped at ×1. */
    SCALE_1(1),

    /** Auto GUI Scale capped at ×2. */
    SCALE_2(2),

    /** Auto GUI Scale capped at ×3. */
    SCALE_3(3);

    /** Cap value ({@code 0} = no cap). */
    public final int mcValue;

    UiScaleCap(int mcValue) {
        this.mcValue = mcValue;
    }

    /**
     * Only AUTO is inactive. Every other constant has mcValue 1 to 3 and caps the automatic scale.
     */
    public boolean active() {
        return this != AUTO;
    }
}
