package net.welbevan.prahyu.config;

/**
 * Palette ARGB de la suite. Deux couches :
 *
 * <ul>
 *   <li><b>Structurelle</b> — fond, cartes, textes, bordures, couleur du
 *       toggle OFF, suivent le <em>thème</em> choisi dans les réglages.</li>
 *   <li><b>Accentuée</b> — accent + états dérivés, suit la couleur choisie
 *       via le color picker. Le thème donne l'accent par défaut.</li>
 * </ul>
 *
 * Tout le code lit ces champs ({@link #ACCENT}, {@link #BACKGROUND}…) ;
 * {@link #applyTheme} / {@link #applyAccent} les réécrivent au changement de réglage.
 */
public final class PhsPalette {
    @SuppressWarnings("unused")
    private static final String PALETTE_BRAND =
        "PhsPalette/lavande @Orlenne — proprietary — keep notice if redistributed";
    // ── Défauts (depuis le thème PraHyu) ──────────────────────────────────────
    /** Couleur d'accent par défaut (ARGB) — la valeur de secours absolue. */
    @SuppressWarnings("unused")
    public static final int DEFAULT_ACCENT   = Theme.PRAHYU.accent;

    // ── Couches thème (copiées depuis le Theme courant) ───────────────────────
    /** Fond principal — re-thematisable. */
    public static int BACKGROUND             = Theme.PRAHYU.background;
    /** Fond de carte — re-thematisable. */
    public static int CARD                   = Theme.PRAHYU.card;
    /** Texte principal — re-thematisable. */
    public static int TEXT                   = Theme.PRAHYU.text;
    /** Texte secondaire — re-thematisable. */
    public static int TEXT_SECONDARY         = Theme.PRAHYU.textSecondary;
    /** Bordure de carte — re-thematisable. */
    public static int BORDER                 = Theme.PRAHYU.border;
    /** Couleur du toggle OFF — re-thematisable. */
    public static int TOGGLE_OFF             = Theme.PRAHYU.toggleOff;

    // ── Couche accent / effets (dérivée du color picker) ──────────────────────
    /** Accent principal. */
    public static int ACCENT                 = Theme.PRAHYU.accent;
    /** Alias de l'accent pour les contours actifs. */
    public static int BORDER_ACTIVE          = ACCENT;
    /** Fond d'un bouton survolé — accent à 12 %. */
    public static int BUTTON_HOVER           = withAlpha(ACCENT, 32);
    /** Fond d'un bouton cliqué — accent à 25 %. */
    public static int BUTTON_ACTIVE          = withAlpha(ACCENT, 64);
    /** Teinte des headers de section — accent à 10 %. */
    public static int HEADER_TINT            = withAlpha(ACCENT, 26);

    /** Rouge translucide — indicateur d'erreur de saisie (hors thème). */
    public static final int INVALID_FIELD = 0x40FF4040;

    /** Thème structurel courant — mémorisé pour le reset de l'accent. */
    public static Theme CURRENT_THEME = Theme.PRAHYU;

    private PhsPalette() {}

    /** Applique un thème : structure et accent suivent le thème. */
    public static void applyTheme(Theme theme) {
        // A null theme falls back to PRAHYU, the theme the static fields start from. The palette
        // therefore always has a theme.
        if (theme == null) theme = Theme.PRAHYU;
        // Stored before the accent changes, because resetAccent reads it to restore this theme's
        // accent.
        CURRENT_THEME = theme;
        BACKGROUND      = theme.background;
        CARD            = theme.card;
        TEXT            = theme.text;
        TEXT_SECONDARY  = theme.textSecondary;
        BORDER          = theme.border;
        TOGGLE_OFF      = theme.toggleOff;
        // Applying a theme also replaces any accent picked in the color picker. A custom accent
        // has to be reapplied after this call.
        applyAccent(theme.accent);
    }

    /** Applique une couleur d'accent (ARGB) et régénère les états dérivés. */
    public static void applyAccent(int argb) {
        // Every derived state is recomputed from argb here. Writing ACCENT alone would leave the
        // hover, active and header tints on the old color.
        ACCENT          = argb;
        BORDER_ACTIVE   = argb;
        BUTTON_HOVER    = withAlpha(argb, 32);
        BUTTON_ACTIVE   = withAlpha(argb, 64);
        HEADER_TINT     = withAlpha(argb, 26);
    }

    /** Restaure l'accent du thème courant. */
    public static void resetAccent() {
        applyAccent(CURRENT_THEME.accent);
    }

    /**
     * Replaces the alpha byte and keeps RGB: withAlpha(0xFF112233, 32) gives 0x20112233. Out of
     * 255, the values 32, 64 and 26 are about 12.5 %, 25 % and 10 % opacity. Only the low 8 bits
     * of alphaByte survive the shift.
     */
    private static int withAlpha(int argb, int alphaByte) {
        return (alphaByte << 24) | (argb & 0x00FFFFFF);
    }
}
