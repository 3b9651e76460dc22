/*
 * Lists where the reminders box can be anchored, with two tests the layout uses to choose text
 * alignment.
 */
package net.welbevan.prahyu.reminders;

/**
 * Ancrage de la liste des rappels à l'écran : sept positions fixes + custom (position libre).
 * Il n'y a pas de centre au milieu ni en bas, pour ne pas couvrir le viseur ni la hotbar.
 */
public enum RemindersHudAnchor {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    MIDDLE_LEFT, MIDDLE_RIGHT,
    BOTTOM_LEFT, BOTTOM_RIGHT,
    CUSTOM;

    /** Ancrages collés au bord droit : texte aligné à droite, barre d'accent à droite. */
    public boolean isRight() {
        // CUSTOM is neither right-anchored nor centred, so both tests return false for it.
        return this == TOP_RIGHT || this == MIDDLE_RIGHT || this == BOTTOM_RIGHT;
    }

    /** Ancrages centrés horizontalement : texte centré dans la boîte. */
    public boolean isCenter() {
        return this == TOP_CENTER;
    }
}
