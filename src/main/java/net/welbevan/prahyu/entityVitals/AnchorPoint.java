/*
 * Maps each of eight screen anchors to a horizontal and a vertical alignment. It turns an anchor,
 * a screen size, a box size and offsets into the box's top-left corner. createPositioner captures
 * the sizes once; getPosX and getPosY then apply the inward offset or centre the box on that axis.
 * No anchor centres the box on both axes.
 */
package net.welbevan.prahyu.entityVitals;

/**
 * Where the entity-vitals GUI box sits on screen: the four corners and the middle of each edge.
 *
 * <p>The offsets of the GUI settings are measured inward from the anchor: from the left edge for
 * left anchors, from the right edge for right anchors, from the top or bottom edge likewise. On a
 * centred axis the box is centred and the offset of that axis is not used.
 */
public enum AnchorPoint {
    TOP_LEFT(Horizontal.LEFT, Vertical.TOP),
    TOP_CENTER(Horizontal.CENTER, Vertical.TOP),
    TOP_RIGHT(Horizontal.RIGHT, Vertical.TOP),
    MIDDLE_LEFT(Horizontal.LEFT, Vertical.MIDDLE),
    MIDDLE_RIGHT(Horizontal.RIGHT, Vertical.MIDDLE),
    BOTTOM_LEFT(Horizontal.LEFT, Vertical.BOTTOM),
    BOTTOM_CENTER(Horizontal.CENTER, Vertical.BOTTOM),
    BOTTOM_RIGHT(Horizontal.RIGHT, Vertical.BOTTOM);

    /**
     * These alignments are private; outside code only learns the horizontal side through isRight.
     */
    private enum Horizontal { LEFT, CENTER, RIGHT }
    private enum Vertical { TOP, MIDDLE, BOTTOM }

    private final Horizontal horizontal;
    private final Vertical vertical;

    AnchorPoint(Horizontal horizontal, Vertical vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /** Right anchors lay the GUI out mirrored: the bar first, the entity profile after it. */
    public boolean isRight() {
        return horizontal == Horizontal.RIGHT;
    }

    /**
     * @param screenW GUI-scaled screen width
     * @param screenH GUI-scaled screen height
     * @param boxW    width of the whole box (profile, gap and bar)
     * @param boxH    height of the whole box
     */
    public Positioner createPositioner(int screenW, int screenH, int boxW, int boxH) {
        // The screen and box sizes must be in the same GUI-scaled units, or the right and bottom
        // anchors will be off.
        return new Positioner(this, screenW, screenH, boxW, boxH);
    }

    /** Top-left corner of a box of known size placed at an anchor. */
    public static final class Positioner {
        private final AnchorPoint anchor;
        private final int screenW;
        private final int screenH;
        private final int boxW;
        private final int boxH;

        /**
         * Only createPositioner can build one, so the anchor is never null.
         */
        private Positioner(AnchorPoint anchor, int screenW, int screenH, int boxW, int boxH) {
            this.anchor = anchor;
            this.screenW = screenW;
            this.screenH = screenH;
            this.boxW = boxW;
            this.boxH = boxH;
        }

        /** Left edge of the box; e.g. TOP_RIGHT on a 320-wide screen, box 147, offset 9 gives 164. */
        public int getPosX(int offsetW) {
            return switch (anchor.horizontal) {
                // Left anchors use the offset as the distance from the screen's left edge.
                case LEFT -> offsetW;
                // The offset is ignored here and integer division rounds down. For example, a
                // 320-wide screen with a 147-wide box gives 86.
                case CENTER -> (screenW - boxW) / 2;
                case RIGHT -> screenW - boxW - offsetW;
            };
        }

        /** Top edge of the box; e.g. BOTTOM_LEFT on a 240-high screen, box 42, offset 9 gives 189. */
        public int getPosY(int offsetH) {
            return switch (anchor.vertical) {
                // Top anchors use the offset as the distance from the screen's top edge.
                case TOP -> offsetH;
                // For example, a 240-high screen with a 42-high box gives 99; the offset plays no
                // part.
                case MIDDLE -> (screenH - boxH) / 2;
                case BOTTOM -> screenH - boxH - offsetH;
            };
        }
    }
}
