/*
 * Drives Zoom with a held C key: the projection scale it gives, scroll wheel steps, the smooth
 * camera it turns on, and the end of zoom on the next client tick.
 */
package net.welbevan.prahyu.zoom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.Keys;
import net.welbevan.prahyu.TestGame;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ZoomTest {

    @Test
    void holdingTheKeyZoomsTheWheelChangesTheLevelAndTheSmoothCameraFollows() throws Exception {
        Minecraft mc = TestGame.start();
        Keys.hold(mc, GLFW.GLFW_KEY_C, "c");
        assertTrue(Zoom.isActive());
        // The starting zoom level while the key is held, as a projection scale.
        assertEquals(100f / 23f, Zoom.projectionScale(), 1e-6);
        // The wheel: two notches up at the 0.5 step, then far down to no zoom at all.
        assertTrue(Zoom.consumeScroll(2));
        assertEquals(100f / 23f + 1f, Zoom.projectionScale(), 1e-6);
        assertTrue(Zoom.consumeScroll(-100));
        // Scrolling far down stops at a scale of 1, no zoom, rather than going below it.
        assertEquals(1f, Zoom.projectionScale());
        // The projection hook advances the smooth camera each frame.
        Zoom.tickSmoothCamera();
        assertTrue(mc.options.smoothCamera);

        // The test expects one client tick to end the zoom started by Keys.hold: scale back to 1,
        // scrolls no longer taken, smooth camera off again on the next frame.
        mc.tick();
        assertFalse(Zoom.isActive());
        assertEquals(1f, Zoom.projectionScale());
        assertFalse(Zoom.consumeScroll(1));
        Zoom.tickSmoothCamera();
        assertFalse(mc.options.smoothCamera);
    }
}
