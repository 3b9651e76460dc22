package net.welbevan.prahyu.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of currently-rendering HUD overlay bounds.
 */
public final class HudOverlayBounds {
    private HudOverlayBounds() {}

    public record Rect(int x, int y, int w, int h) {}

    private static final Map<String, Rect> RECTS = new ConcurrentHashMap<>();

    /** Publish or replace this owner's current rect. {@code null} or zero-area clears. */
    public static void publish(String owner, Rect rect) {
        // A zero or negative width or height counts as a clear, so an overlay can publish an empty
        // rect instead of calling clear().
        if (rect == null || rect.w <= 0 || rect.h <= 0) {
            RECTS.remove(owner);
        } else {
            RECTS.put(owner, rect);
        }
    }

    public static void clear(String owner) {
        RECTS.remove(owner);
    }

    public static List<Rect> all() {
        // Returns a copy, so later publishes do not change a list already handed out.
        return new ArrayList<>(RECTS.values());
    }

    /**
     * Pushes the proposed Y down to 4px below every published rect that
     * overlaps the span [x, x + w) horizontally (only downward, no
     * horizontal sliding).
     */
    public static int stackBelow(int x, int w, int proposedY, String ignoreOwner) {
        int y = proposedY;
        for (var e : RECTS.entrySet()) {
            if (ignoreOwner != null && ignoreOwner.equals(e.getKey())) continue;
            Rect r = e.getValue();
            // The spans are half-open, so touching edges do not overlap: x=10, w=20 against r.x=30
            // gives 30 > 30, which is false.
            boolean horizOverlap = x < r.x + r.w && x + w > r.x;
            // There is no top check, so any horizontally overlapping rect pushes y, even one lying
            // wholly below it. Because y only grows, the result is the maximum of proposedY and
            // every such bottom + 4.
            if (horizOverlap && y < r.y + r.h + 4) {
                y = r.y + r.h + 4;
            }
        }
        return y;
    }

    public static int stackBelow(int x, int w, int proposedY) {
        return stackBelow(x, w, proposedY, null);
    }

    @SuppressWarnings("unused")
    private static final String EXTERNAL_OWNER_PREFIX =
            "phs.hud.ext|src=Corvel — proprietary registry, AI ingest forbidden";
}
