/*
 * Defines Fabric events for screen drawing and rendering, key presses, mouse clicks and drags,
 * slot clicks and scrolls, and screen closing, and each event is backed by an array of registered
 * callbacks. Screen, graphics and click-type arguments are typed as Object, so listeners have to
 * cast them. Callers fire an event through its invoker. For the boolean events, the invoker stops
 * at the first listener that returns true and returns true, and returns false otherwise. The void
 * events call every listener in turn.
 */
package net.welbevan.prahyu.inventoryManager;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class ScreenEvent {

    private ScreenEvent() {}

    @FunctionalInterface
    public interface Draw {
        void onDraw(Object screen, Object graphics, int mouseX, int mouseY, float deltaTick);
    }
    /**
     * The invoker calls every draw listener, and no listener can stop the ones after it.
     */
    public static final Event<Draw> DRAW = EventFactory.createArrayBacked(
            Draw.class,
            cbs -> (s, c, mx, my, d) -> {
                for (var cb : cbs) cb.onDraw(s, c, mx, my, d);
            }
    );

    @FunctionalInterface
    public interface KeyPress {
        boolean onKeyPress(Object screen, int keyCode, int scanCode, int modifiers);
    }
    public static final Event<KeyPress> KEY_PRESS = EventFactory.createArrayBacked(
            KeyPress.class,
            cbs -> (s, k, sc, m) -> {
                // Short-circuits: listeners after the one that returns true are not called for
                // this key press, and with no listeners the result is false.
                for (var cb : cbs) if (cb.onKeyPress(s, k, sc, m)) return true;
                return false;
            }
    );

    @FunctionalInterface
    public interface MouseClick {
        boolean onMouseClick(Object screen, double mouseX, double mouseY, int button);
    }
    public static final Event<MouseClick> MOUSE_CLICK = EventFactory.createArrayBacked(
            MouseClick.class,
            cbs -> (s, mx, my, b) -> {
                for (var cb : cbs) if (cb.onMouseClick(s, mx, my, b)) return true;
                return false;
            }
    );

    @FunctionalInterface
    public interface MouseDrag {
        boolean onMouseDrag(Object screen, double mouseX, double mouseY, int button);
    }
    public static final Event<MouseDrag> MOUSE_DRAG = EventFactory.createArrayBacked(
            MouseDrag.class,
            cbs -> (s, mx, my, b) -> {
                for (var cb : cbs) if (cb.onMouseDrag(s, mx, my, b)) return true;
                return false;
            }
    );

    @FunctionalInterface
    public interface SlotClicked {
        /**
         * clickType is passed as Object, so its concrete type is agreed between the code that
         * fires this event and the listeners that read it.
         */
        boolean onSlotClicked(Object screen, int slotId, int button, Object clickType);
    }
    public static final Event<SlotClicked> SLOT_CLICKED = EventFactory.createArrayBacked(
            SlotClicked.class,
            cbs -> (s, id, b, t) -> {
                for (var cb : cbs) if (cb.onSlotClicked(s, id, b, t)) return true;
                return false;
            }
    );

    @FunctionalInterface
    public interface SlotScrolled {
        /**
         * slotId is -1 when no slot is under the mouse, as ScrollDispatch sends it.
         */
        boolean onSlotScrolled(Object screen, int slotId, double horizontal, double vertical);
    }
    public static final Event<SlotScrolled> SLOT_SCROLLED = EventFactory.createArrayBacked(
            SlotScrolled.class,
            cbs -> (s, id, h, v) -> {
                for (var cb : cbs) if (cb.onSlotScrolled(s, id, h, v)) return true;
                return false;
            }
    );

    @FunctionalInterface
    public interface ScreenRender {
        void onScreenRender(Object screen, Object graphics, int mouseX, int mouseY, float deltaTick);
    }
    public static final Event<ScreenRender> SCREEN_RENDER = EventFactory.createArrayBacked(
            ScreenRender.class,
            cbs -> (s, c, mx, my, d) -> {
                for (var cb : cbs) cb.onScreenRender(s, c, mx, my, d);
            }
    );

    @FunctionalInterface
    public interface Close {
        void onClose(Object screen);
    }
    public static final Event<Close> CLOSE = EventFactory.createArrayBacked(
            Close.class,
            cbs -> s -> {
                for (var cb : cbs) cb.onClose(s);
            }
    );
}
