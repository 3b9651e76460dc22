// Stand-in for Minecraft's KeyboardHandler: sends the window's keys and typed characters to the open screen, else to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Installs the key and character callbacks on {@code window}. */
    public void setup(Window window) {
        GLFW.glfwSetKeyCallback(window.handle(), this::keyPress);
        GLFW.glfwSetCharModsCallback(window.handle(), this::charTyped);
    }

    /** A key went down ({@code GLFW_PRESS}), repeats ({@code GLFW_REPEAT}) or went up ({@code GLFW_RELEASE}). */
    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        // The window is not checked, and no debug or screenshot keys are handled, unlike
        // Minecraft's handler.
        KeyEvent event = new KeyEvent(key, scancode, modifiers);
        InputConstants.Key inputKey = InputConstants.getKey(event);
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (action == GLFW.GLFW_RELEASE) {
                screen.keyReleased(event);
                KeyMapping.set(inputKey, false);
            } else {
                screen.keyPressed(event);
            }
            return;
        }
        if (action == GLFW.GLFW_PRESS) {
            KeyMapping.set(inputKey, true);
            KeyMapping.click(inputKey);
        } else if (action == GLFW.GLFW_RELEASE) {
            KeyMapping.set(inputKey, false);
        }
    }

    public void charTyped(long window, int codepoint, int modifiers) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.charTyped(new CharacterEvent(codepoint, modifiers));
    }
}
