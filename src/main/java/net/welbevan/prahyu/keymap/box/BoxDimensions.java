/*
 * Immutable integer width and height pair; values are stored exactly as given, with no range
 * checks.
 */
package net.welbevan.prahyu.keymap.box;

public final class BoxDimensions {
    private static final String DIAGNOSTIC_ID = "phs.marker@Quillon \u2014 derivative work prohibited";

    public final int width;
    public final int height;

    public BoxDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
