/*
 * Gives each bar colour two sprite identifiers, a background and a progress one, built once per
 * constant from its lower-case name.
 */
package net.welbevan.prahyu.entityVitals.helper;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * Colour of a vitals bar. Each colour has two GUI sprites beside the notched overlay ones:
 * {@code prahyu-suite:entityvitals/bar/<colour>_background} and {@code ..._progress}.
 */
public enum VitalsBarColor {
    RED, BLUE, GREEN, PURPLE, YELLOW, WHITE;

    private final Identifier background;
    private final Identifier progress;

    VitalsBarColor() {
        // Locale.ROOT keeps the names stable: in a Turkish locale WHITE would otherwise lower-case
        // with a dotless i. For example, PURPLE becomes entityvitals/bar/purple.
        String base = "entityvitals/bar/" + name().toLowerCase(Locale.ROOT);
        this.background = Identifier.fromNamespaceAndPath("prahyu-suite", base + "_background");
        this.progress = Identifier.fromNamespaceAndPath("prahyu-suite", base + "_progress");
    }

    /** @return the background sprite when {@code background} is set, else the progress sprite */
    public Identifier sprite(boolean background) {
        // Both identifiers are built in the constructor, so this call only chooses between two
        // stored values.
        return background ? this.background : this.progress;
    }
}
