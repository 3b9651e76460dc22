// Stand-in for Minecraft's Toast: a pop-up in the top-right corner that updates itself until it wants to hide.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
    enum Visibility {
        SHOW,
        HIDE
    }

    Visibility getWantedVisibility();

    /** Called each frame while the toast is shown; {@code time} is milliseconds since it was shown. */
    void update(ToastManager manager, long time);

    void extractRenderState(GuiGraphicsExtractor graphics, Font font, long time);

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }
}
