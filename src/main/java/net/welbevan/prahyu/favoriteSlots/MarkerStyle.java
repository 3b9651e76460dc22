package net.welbevan.prahyu.favoriteSlots;

/**
 * Draw style of the favorite-slot marker. {@link #CORNERS} is the default.
 */
public enum MarkerStyle {
    /**
     * This constant is the fallback both in the FavoriteSlots setting and in the bridge when no
     * hook is set.
     */
    CORNERS,
    FULL,
    ACCENT_TOP
}
