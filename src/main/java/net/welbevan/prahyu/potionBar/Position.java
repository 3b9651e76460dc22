package net.welbevan.prahyu.potionBar;

/**
 * Placement mode for the bar. CUSTOM uses customX/customY.
 */
public enum Position {
    CENTER,
    LEFT,
    RIGHT,
    /** Custom (x, y) position set via the {@link PotionBarPositionScreen} editor. */
    CUSTOM
}
