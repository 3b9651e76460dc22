/*
 * Starts the game client once per test run after wiping its game folder, then drives it with real
 * X key events sent through the xdotool command. The client is kept in one shared field, so start
 * must run before press, hold or tickUntil, and every later start reuses that client and only
 * closes whatever screen is open. tickUntil is the common way to wait: it ticks the client in 20
 * ms steps until a condition holds, then fails the test if the condition never held. hold releases
 * its keys in a finally block, so a failing body never leaves keys held down for later tests.
 */
package net.welbevan.prahyu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/** The game started once per test run the host's way, in a fresh game folder; real key presses through xdotool. */
public final class TestGame {
    /**
     * The shared client, null until the first start; it is only assigned inside the synchronized
     * start, so concurrent callers still get a single client.
     */
    private static Minecraft mc;

    private TestGame() {}

    public static synchronized Minecraft start() {
        if (mc == null) {
            Path dir = FabricLoader.getInstance().getGameDir();
            // A missing folder gives an empty stream, and reverse path order lists children before
            // their parents, so each folder is already empty when its own delete runs.
            try (Stream<Path> files = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mc = Main.start();
        }
        // Runs on every call, not just the first, so each test begins at the bare game view even
        // if an earlier test left a screen open.
        mc.setScreenAndShow(null);
        return mc;
    }

    /** A real key press (and release) in the window, e.g. "k", "Escape". */
    public static void press(String keysym) {
        xdotool("key", keysym);
    }

    /** Holds {@code keys} down (xdotool names, e.g. "ctrl+shift") while {@code body} runs, once the window sees {@code glfwKeys} down. */
    public static void hold(String keys, Runnable body, int... glfwKeys) {
        xdotool("keydown", keys);
        try {
            // Waits until the window itself reports every listed key down, so the body never runs
            // before the X events arrive; with no glfwKeys the empty allMatch is true at once.
            tickUntil(() -> Arrays.stream(glfwKeys).allMatch(k -> InputConstants.isKeyDown(mc.getWindow(), k)));
            body.run();
        } finally {
            xdotool("keyup", keys);
            // Also waits for the window to report the keys up, so the next test does not see them
            // still held.
            tickUntil(() -> Arrays.stream(glfwKeys).noneMatch(k -> InputConstants.isKeyDown(mc.getWindow(), k)));
        }
    }

    private static void xdotool(String action, String keys) {
        try {
            // Blocks until xdotool exits, but the game may handle the event later, which is why
            // callers wait with tickUntil.
            new ProcessBuilder("xdotool", action, keys).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs client ticks until {@code condition} holds (fails after two seconds). */
    public static void tickUntil(BooleanSupplier condition) {
        // The condition is checked before each tick, so one that already holds costs no tick; at
        // most 100 rounds of a tick and a 20 ms sleep come to about two seconds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            mc.tick();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checks once more after the loop, so a condition first met by the hundredth tick still
        // passes.
        assertTrue(condition.getAsBoolean(), "condition not reached within 100 ticks");
    }
}
