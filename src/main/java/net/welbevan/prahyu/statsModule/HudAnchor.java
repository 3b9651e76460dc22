package net.welbevan.prahyu.statsModule;

/** 8 ancrages fixes du HUD + custom (position libre). */
public enum HudAnchor {
    /**
     * The middle row has no centre entry, so only edge positions are fixed.
     */
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    MIDDLE_LEFT, MIDDLE_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT,
    CUSTOM
}
