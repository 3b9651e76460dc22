// Stand-in for Minecraft's MouseHandler: tracks the cursor and sends mouse input to the open screen (in GUI coordinates), else to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    /** Cursor position in window pixels. */
    private double xpos;
    private double ypos;
    /** The button held down over a screen, or -1. */
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Installs the cursor, button and scroll callbacks on {@code window}. */
    public void setup(Window window) {
        GLFW.glfwSetCursorPosCallback(window.handle(), this::onMove);
        GLFW.glfwSetMouseButtonCallback(window.handle(), this::onButton);
        GLFW.glfwSetScrollCallback(window.handle(), this::onScroll);
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void onMove(long window, double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        Window w = minecraft.getWindow();
        if (screen != null && activeButton != -1 && w != null) {
            double sx = (double) w.getGuiScaledWidth() / w.getScreenWidth();
            double sy = (double) w.getGuiScaledHeight() / w.getScreenHeight();
            screen.mouseDragged(new MouseButtonEvent(guiX(), guiY(), activeButton), dx * sx, dy * sy);
        } else if (screen == null && minecraft.player != null) {
            // The raw pixel deltas go straight to the player here, unlike Minecraft, which scales
            // them by mouse sensitivity and applies the turn once per frame.
            turnPlayer(dx, dy);
        }
    }

    /** Without a screen, the mouse turns the player. */
    private void turnPlayer(double dx, double dy) {
        minecraft.player.turn(dx, dy);
    }

    public void onButton(long window, int button, int action, int modifiers) {
        boolean press = action == GLFW.GLFW_PRESS;
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(guiX(), guiY(), button);
            if (press) {
                activeButton = button;
                // The double-click flag is always false here, while Minecraft sets it for a second
                // click that comes soon after the first.
                screen.mouseClicked(event, false);
            } else {
                if (activeButton == button) activeButton = -1;
                screen.mouseReleased(event);
                KeyMapping.set(key, false);
            }
            return;
        }
        activeButton = -1;
        KeyMapping.set(key, press);
        if (press) KeyMapping.click(key);
    }

    /** A scroll goes to the open screen; without one the stand-in has nothing to scroll. */
    public void onScroll(long window, double horizontal, double vertical) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseScrolled(guiX(), guiY(), horizontal, vertical);
    }

    /** The cursor's x in GUI pixels. */
    public double guiX() {
        Window w = minecraft.getWindow();
        return w == null ? xpos : xpos * w.getGuiScaledWidth() / w.getScreenWidth();
    }

    /** The cursor's y in GUI pixels. */
    public double guiY() {
        Window w = minecraft.getWindow();
        return w == null ? ypos : ypos * w.getGuiScaledHeight() / w.getScreenHeight();
    }
}
