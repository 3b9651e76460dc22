// Stand-in for Fabric API's HudElementRegistry: the HUD elements in drawing order, vanilla ones included; the client draws them each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    /** An element and its id. */
    public record Entry(Identifier id, HudElement element) {}

    private static final List<Entry> ELEMENTS = new ArrayList<>();
    /** Ids of the vanilla elements that were drawn during the last {@link #renderAll} (stand-in helper). */
    private static final List<Identifier> VANILLA_RENDERED = new ArrayList<>();

    static {
        // Only the ids in VanillaHudElements.ALL are registered here, so replaceElement throws for
        // any other vanilla id, unlike Fabric, which registers every vanilla HUD layer.
        for (Identifier id : VanillaHudElements.ALL) ELEMENTS.add(new Entry(id, vanilla(id)));
    }

    private HudElementRegistry() {}

    /** Adds an element drawn after all those registered so far. */
    public static synchronized void addLast(Identifier id, HudElement element) {
        if (id == null || element == null) throw new NullPointerException();
        ELEMENTS.add(new Entry(id, element));
    }

    /**
     * Replaces the element with this id by {@code replacer.apply(current)}, at the same place in the
     * order. The replacer usually wraps the current element.
     */
    public static synchronized void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        for (int i = 0; i < ELEMENTS.size(); i++) {
            Entry e = ELEMENTS.get(i);
            if (e.id().equals(id)) {
                HudElement replaced = replacer.apply(e.element());
                if (replaced == null) throw new NullPointerException("replacement for " + id);
                ELEMENTS.set(i, new Entry(id, replaced));
                return;
            }
        }
        throw new IllegalArgumentException("No HUD element " + id);
    }

    /** The elements in drawing order (stand-in helper). */
    public static synchronized List<Entry> elements() {
        return List.copyOf(ELEMENTS);
    }

    /** Draws every element in order: called by the client once per frame (stand-in helper). */
    public static void renderAll(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        List<Entry> snapshot;
        synchronized (HudElementRegistry.class) {
            snapshot = List.copyOf(ELEMENTS);
            VANILLA_RENDERED.clear();
        }
        for (Entry e : snapshot) e.element().extractRenderState(context, tickCounter);
    }

    /** Vanilla elements drawn during the last frame, in order (stand-in helper). */
    public static synchronized List<Identifier> vanillaRendered() {
        return Collections.unmodifiableList(new ArrayList<>(VANILLA_RENDERED));
    }

    /** A vanilla element draws nothing here; it only notes that it was drawn. */
    private static HudElement vanilla(Identifier id) {
        return (context, tickCounter) -> {
            synchronized (HudElementRegistry.class) {
                VANILLA_RENDERED.add(id);
            }
        };
    }
}
