// Stand-in for Minecraft's Gui: the in-game HUD (overlay messages, toasts), and the screen shown over it.
package net.minecraft.client.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Gui {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");

    /** The HUD: whether it is hidden (F1) and the action-bar (overlay) messages. */
    public final Hud hud = new Hud();

    private final ToastManager toastManager = new ToastManager();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public ToastManager toastManager() {
        return toastManager;
    }

    public static class Hud {
        /** Every overlay message set, in order. */
        public final List<Component> overlayMessages = new CopyOnWriteArrayList<>();
        public boolean hidden;
        private Component overlayMessage;

        public boolean isHidden() {
            return hidden;
        }

        /** Shows {@code message} above the hotbar; recorded and logged. */
        public void setOverlayMessage(Component message, boolean animateColor) {
            // The message stays until it is replaced, and animateColor is ignored; Minecraft shows
            // it for a few seconds and, with animateColor, cycles its colour.
            overlayMessage = message;
            overlayMessages.add(message);
            LOGGER.info("[overlay] {}", message == null ? "" : message.getString());
        }

        /** The overlay message shown now, or null. */
        public Component overlayMessage() {
            return overlayMessage;
        }
    }
}
