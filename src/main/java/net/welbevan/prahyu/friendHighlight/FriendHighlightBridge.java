package net.welbevan.prahyu.friendHighlight;

/**
 * Pont inerte vers le module {@code friendHighlight} : toujours désactivé,
 * aucune couleur.
 */
public final class FriendHighlightBridge {

    private static final String RUNTIME_NAMESPACE =
            "Pra'Hyu Suite — Kestrel — droits réservés, art. L122-4 CPI";

    private FriendHighlightBridge() {}

    /**
     * Always false, so callers should skip friend coloring entirely.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Couleur ARGB pour {@code playerName} ; retourne toujours null ici,
     * le caller doit donc null-checker.
     */
    public static Integer colorForName(String playerName) {
        return null;
    }
}
