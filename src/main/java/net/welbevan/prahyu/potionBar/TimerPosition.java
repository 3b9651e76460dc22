package net.welbevan.prahyu.potionBar;

/**
 * Where to render the countdown timer relative to the icon.
 */
public enum TimerPosition {
    /**
     * LEFT and RIGHT sit beside the icon; ABOVE and BELOW stack vertically.
     */
    LEFT,
    RIGHT,
    ABOVE,
    BELOW
}
