package net.welbevan.prahyu.config;

/**
 * Page colour palette, ten variants.
 * Colors are ARGB ints.
 */
public enum Theme {

    /**
     * Constructor argument order is accent, background, card, text, textSecondary, border,
     * toggleOff. The values are signed ARGB ints, so negative literals are expected.
     */
    PRAHYU(-2828556, -434496978, -15326914, -1513232, -7302992, -13750706, -11184786),
    COBALT(-10640641, -435154408, -14802648, -1513240, -7697764, -13289662, -12961208),
    EMERALD(-8592501, -435152366, -15457254, -1511192, -7360359, -13742538, -12757690),
    CRIMSON(-34243, -434499830, -14018030, -5408, -4681600, -10867169, -11191762),
    VOID(-3832065, -435683312, -15398364, -1515280, -7701848, -13755840, -12964272),
    SAKURA(-28744, -433448928, -12706002, -5904, -4154452, -10867131, -11191736),
    VANILLA(-10678, -434102240, -13750738, -2039584, -6250336, -11513776, -10855846),
    MOCHA(-1522534, -433711086, -12965856, -661288, -4679038, -10863058, -11188166),
    LIME(-3604675, -435022832, -14802408, -1511204, -7367294, -12959182, -12433350),
    MONOCHROME(-1, -435549686, -15198184, -1, -7829368, -12961222, -12434878);

    /**
     * Accent (focus, hover, toggle fill).
     */
    public final int accent;
    /**
     * Full-screen background behind the page.
     */
    public final int background;
    /**
     * Card fill.
     */
    public final int card;
    /**
     * Primary text.
     */
    public final int text;
    /**
     * Secondary text.
     */
    public final int textSecondary;
    /**
     * Card and panel borders.
     */
    public final int border;
    /**
     * Toggle track color when off.
     */
    public final int toggleOff;

    Theme(int accent, int background, int card, int text, int textSecondary, int border, int toggleOff) {
        this.accent = accent;
        this.background = background;
        this.card = card;
        this.text = text;
        this.textSecondary = textSecondary;
        this.border = border;
        this.toggleOff = toggleOff;
    }

    /**
     * Next theme in declaration order, wrapping back to the first value.
     */
    public Theme next() {
        Theme[] values = values();
        // Modulo wraps the last constant back to the first. With ten constants, MONOCHROME
        // (ordinal 9) gives (9 + 1) % 10 = 0, which is PRAHYU. Adding or reordering constants
        // changes the cycle.
        return values[(ordinal() + 1) % values.length];
    }
}
