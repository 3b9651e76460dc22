/*
 * Checks AnchorPoint's positioners on fixed numbers. Every constant builds a Positioner for a
 * 400x300 screen and a 100x50 box, and getPosX(10) and getPosY(5) must land on the mapped spot.
 */
package net.welbevan.prahyu.entityVitals;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import org.junit.jupiter.api.Test;

class AnchorPointTest {

    @Test
    void eachAnchorPlacesTheBoxWhereItsNameSaysWithOffsetsMeasuredInward() {
        // A 100x50 box on a 400x300 screen, 10 px in from the side and 5 px from the edge.
        Map<AnchorPoint, int[]> expected = Map.of(
            AnchorPoint.TOP_LEFT, new int[] {10, 5},
            AnchorPoint.TOP_CENTER, new int[] {150, 5},
            AnchorPoint.TOP_RIGHT, new int[] {290, 5},
            AnchorPoint.MIDDLE_LEFT, new int[] {10, 125},
            AnchorPoint.MIDDLE_RIGHT, new int[] {290, 125},
            AnchorPoint.BOTTOM_LEFT, new int[] {10, 245},
            AnchorPoint.BOTTOM_CENTER, new int[] {150, 245},
            AnchorPoint.BOTTOM_RIGHT, new int[] {290, 245});
        // The loop walks every constant, so each one needs a map entry. Centre anchors ignore the
        // x offset ((400-100)/2 = 150) and middle ones the y offset ((300-50)/2 = 125). Right and
        // bottom anchors subtract it: 400-100-10 = 290 and 300-50-5 = 245.
        for (AnchorPoint anchor : AnchorPoint.values()) {
            AnchorPoint.Positioner p = anchor.createPositioner(400, 300, 100, 50);
            assertEquals(expected.get(anchor)[0], p.getPosX(10), anchor + " x");
            assertEquals(expected.get(anchor)[1], p.getPosY(5), anchor + " y");
        }
    }
}
