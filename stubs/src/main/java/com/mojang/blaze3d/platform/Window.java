// Stand-in for Blaze3D's Window: a real GLFW window without a GL context, and the GUI scale.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Window {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");

    public static final int DEFAULT_WIDTH = 1280;
    public static final int DEFAULT_HEIGHT = 720;
    /** The smallest GUI the automatic scale keeps, in GUI pixels. */
    private static final int MIN_GUI_WIDTH = 320;
    private static final int MIN_GUI_HEIGHT = 240;

    private static boolean glfwReady;

    private final long handle;
    private int width;
    private int height;
    private int guiScale = 1;
    private Runnable resizeListener = () -> { };

    /**
     * Opens a visible window of {@code width} x {@code height}.
     *
     * @throws IllegalStateException when GLFW cannot start or open a window (no display)
     */
    public Window(String title, int width, int height) {
        initGlfw();
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        this.handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not open a window");
        this.width = width;
        this.height = height;
        GLFW.glfwSetWindowSizeCallback(handle, (window, w, h) -> {
            if (w <= 0 || h <= 0) return; // minimised
            this.width = w;
            this.height = h;
            resizeListener.run();
        });
        GLFW.glfwFocusWindow(handle);
    }

    private static synchronized void initGlfw() {
        if (glfwReady) return;
        GLFW.glfwSetErrorCallback((code, description) ->
                LOGGER.warn("GLFW error {}: {}", code, GLFWErrorCallback.getDescription(description)));
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (no display?)");
        glfwReady = true;
    }

    public long handle() {
        return handle;
    }

    /** Called after the window was resized. */
    public void setResizeListener(Runnable listener) {
        this.resizeListener = listener;
    }

    /**
     * Window and framebuffer size are the same number here; the game's Window keeps the
     * framebuffer size apart, which differs on high-density displays.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public void setGuiScale(int guiScale) {
        this.guiScale = Math.max(1, guiScale);
    }

    public int getGuiScaledWidth() {
        return scaled(width, guiScale);
    }

    public int getGuiScaledHeight() {
        return scaled(height, guiScale);
    }

    /**
     * The GUI scale for the GUI scale option at a window size: the largest scale that keeps the GUI at
     * least 320 x 240, or the option when it is smaller.
     */
    public static int calculateScale(int setting, int width, int height) {
        // Takes no forced-Unicode flag, so an odd scale is never raised to an even one as the
        // game's Window does. Example: 1280 x 720 with setting 0 gives 3, since 1280/4 = 320 but
        // 720/4 = 180 < 240.
        int max = 1;
        while (width / (max + 1) >= MIN_GUI_WIDTH && height / (max + 1) >= MIN_GUI_HEIGHT) max++;
        return setting <= 0 ? max : Math.min(setting, max);
    }

    /** A size in GUI pixels, rounded up. */
    public static int scaled(int size, int scale) {
        return (size + scale - 1) / scale;
    }

    /** Handles the window's pending input; the callbacks run on this thread. */
    public void pollEvents() {
        GLFW.glfwPollEvents();
    }

    public boolean shouldClose() {
        return GLFW.glfwWindowShouldClose(handle);
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
    }
}
