package net.welbevan.prahyu.favoriteSlots;

/**
 * Static read-only bridge to the {@link FavoriteSlots} settings, filled by the sub-module
 * through a {@link Hook}. While no hook is set, nothing is locked and defaults are returned.
 */
public final class FavoriteSlotsBridge {

    /**
     * Supplier abstraction implemented by {@link FavoriteSlots}.
     */
    public interface Hook {
        /** Is the sub-module enabled? */
        boolean isEnabled();

        /** Is the player inventory slot at this index locked? */
        boolean isLocked(int playerInventoryIndex);

        /** Marker color as signed ARGB. */
        int color();

        /** Should the star be drawn? */
        boolean showStar();

        /** Which marker style is configured? See {@link MarkerStyle}. */
        MarkerStyle markerStyle();
    }

    /**
     * The registered hook. Remains {@code null} until the sub-module is constructed;
     * {@link #isLocked} then always returns {@code false}.
     */
    public static volatile Hook HOOK;

    private FavoriteSlotsBridge() {
    }

    /**
     * Is {@link FavoriteSlots} present and enabled?
     */
    public static boolean isEnabled() {
        // HOOK is read once into a local, so the null check and the call always use the same hook
        // even if it is replaced concurrently.
        Hook h = HOOK;
        return h != null && h.isEnabled();
    }

    /**
     * Is the player inventory slot at this index locked? Returns {@code false} if there is
     * no hook or the sub-module is disabled.
     *
     * @param playerInventoryIndex player inventory index (not the screen slot number). Use
     *                             {@link #screenSlotToPlayerInventoryIndex}
     *                             to convert.
     */
    public static boolean isLocked(int playerInventoryIndex) {
        Hook h = HOOK;
        // When the sub-module is disabled, no slot reports as locked, but the stored set is kept.
        return h != null && h.isEnabled() && h.isLocked(playerInventoryIndex);
    }

    /** Signed ARGB color (default {@code -10496} = gold) for marker rendering. */
    public static int color() {
        Hook h = HOOK;
        // This fallback matches the markerColor default in FavoriteSlots, which is 0xFFFFD700 as a
        // signed int.
        return h != null ? h.color() : -10496;
    }

    /**
     * Should the star be drawn? Defaults to {@code true} without a hook.
     */
    public static boolean showStar() {
        Hook h = HOOK;
        // Without a hook the star is shown, which matches the showStar default.
        return h == null || h.showStar();
    }

    /**
     * Currently configured {@link MarkerStyle}. Defaults to {@link MarkerStyle#CORNERS}
     * without a hook.
     */
    public static MarkerStyle markerStyle() {
        Hook h = HOOK;
        // This fallback matches the markerStyle default in FavoriteSlots.
        return h != null ? h.markerStyle() : MarkerStyle.CORNERS;
    }

    /**
     * Converts an inventory screen slot index to the player inventory index:
     * 5..8 (armor) → 39..36, 9..35 (main) → unchanged, 36..44 (hotbar) → 0..8,
     * 45 (offhand) → 40. Any other slot returns {@code -1}.
     */
    public static int screenSlotToPlayerInventoryIndex(int screenSlot) {
        // Armor: 5=head, 6=chest, 7=legs, 8=feet
        if (screenSlot >=  5 && screenSlot <=  8) return 39 - (screenSlot - 5);
        // Main inventory (9..35) keeps its index
        if (screenSlot >=  9 && screenSlot <= 35) return screenSlot;
        // Hotbar (36..44) → 0..8
        if (screenSlot >= 36 && screenSlot <= 44) return screenSlot - 36;
        // Offhand (45) → 40
        if (screenSlot == 45) return 40;
        // Screen slots 0..4 (the crafting grid and its result) and anything above 45 map to -1.
        // Check for -1 before using the result as an inventory index.
        return -1;
    }
}
