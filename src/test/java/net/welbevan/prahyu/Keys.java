/*
 * Presses real keys through the external xdotool command and polls GLFW until the window sees the
 * last key down. It then runs exactly one client tick, releases the keys and polls until GLFW
 * reports the key up.
 */
package net.welbevan.prahyu;

import net.minecraft.client.Minecraft;
import org.lwjgl.glfw.GLFW;

/** Keys held down in the window for one client tick, for modules that poll a key's state each tick. */
public final class Keys {
    private Keys() {}

    /** Holds {@code keysyms} (xdotool names) down through one tick; {@code lastCode} is the GLFW code of the last one. */
    public static void hold(Minecraft mc, int lastCode, String... keysyms) throws Exception {
        for (String k : keysyms) new ProcessBuilder("xdotool", "keydown", k).start().waitFor();
        // Waits at most 100 polls of 10 ms, about a second, and carries on without failing if the
        // key never registers; only lastCode is checked.
        for (int i = 0; i < 100 && GLFW.glfwGetKey(mc.getWindow().handle(), lastCode) != GLFW.GLFW_PRESS; i++) {
            mc.getWindow().pollEvents();
            Thread.sleep(10);
        }
        // The tick runs while the keys are still held, so modules that poll key state during the
        // tick see them pressed.
        mc.tick();
        for (String k : keysyms) new ProcessBuilder("xdotool", "keyup", k).start().waitFor();
        for (int i = 0; i < 100 && GLFW.glfwGetKey(mc.getWindow().handle(), lastCode) == GLFW.GLFW_PRESS; i++) {
            mc.getWindow().pollEvents();
            Thread.sleep(10);
        }
    }
}
