package net.welbevan.prahyu.freecam;

/**
 * How the freecam camera moves through the world.
 *
 * <p>{@link #INSTANT} moves by a fixed amount each tick while a direction
 * key is held. {@link #CREATIVE} applies velocity plus per-tick damping,
 * giving a smooth, coasting flight.</p>
 */
public enum FlyMode {
    /** Direct position change per tick — no inertia. */
    INSTANT,
    /** Velocity + per-tick damping — smooth, creative-style flight. */
    CREATIVE
}
