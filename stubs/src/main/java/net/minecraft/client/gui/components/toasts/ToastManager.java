// Stand-in for Minecraft's ToastManager: records and logs each toast added, and shows the visible ones each frame.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike the game's ToastManager, this stub logs every added toast and keeps a record of each one.
 */
public class ToastManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final int MAX_VISIBLE = 5;

    /** Every toast ever added, in order. */
    public final List<Toast> added = new CopyOnWriteArrayList<>();
    /** The text of each added toast (its drawn strings joined by " | "), in the same order. */
    public final List<String> addedTexts = new CopyOnWriteArrayList<>();

    private final List<Toast> queued = new ArrayList<>();
    private final List<Toast> visible = new ArrayList<>();
    private final List<Long> shownAt = new ArrayList<>();

    public void addToast(Toast toast) {
        String text = textOf(toast);
        added.add(toast);
        addedTexts.add(text);
        queued.add(toast);
        LOGGER.info("[toast] {}", text);
    }

    /**
     * One frame: moves queued toasts on screen (at most five), updates each with the time since it
     * was shown, drops those that want to hide, and draws the others down the right edge.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        long now = System.currentTimeMillis();
        while (visible.size() < MAX_VISIBLE && !queued.isEmpty()) {
            visible.add(queued.remove(0));
            shownAt.add(now);
        }
        Font font = Minecraft.getInstance().font;
        int y = 0;
        for (int i = 0; i < visible.size(); i++) {
            Toast toast = visible.get(i);
            long time = now - shownAt.get(i);
            toast.update(this, time);
            // A toast that asks to hide is dropped at once, with none of the slide-out animation
            // the game plays.
            if (toast.getWantedVisibility() == Toast.Visibility.HIDE) {
                visible.remove(i);
                shownAt.remove(i);
                i--;
                continue;
            }
            graphics.pose().pushMatrix();
            graphics.pose().translate(graphics.guiWidth() - toast.width(), y);
            toast.extractRenderState(graphics, font, time);
            graphics.pose().popMatrix();
            y += toast.height();
        }
    }

    private static String textOf(Toast toast) {
        GuiGraphicsExtractor scratch = new GuiGraphicsExtractor();
        try {
            toast.extractRenderState(scratch, Minecraft.getInstance().font, 0L);
        } catch (RuntimeException | LinkageError e) {
            // A toast that cannot draw here is still recorded, by its class name.
        }
        return scratch.texts.isEmpty() ? toast.getClass().getSimpleName() : String.join(" | ", scratch.texts);
    }
}
