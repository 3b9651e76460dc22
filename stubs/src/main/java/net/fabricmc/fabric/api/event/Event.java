// Stand-in for Fabric API's Event: keeps its listeners in registration order and hands out one invoker calling them.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Listeners run only in registration order here, while Fabric's Event also has phases, through
 * register(Identifier, T) and addPhaseOrdering.
 */
public class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> invokerFactory;
    private final List<T> listeners = new ArrayList<>();
    private volatile T invoker;

    Event(Class<T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        rebuild();
    }

    /** Adds a listener; it runs after those registered before it. */
    public synchronized void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        listeners.add(listener);
        rebuild();
    }

    /** The combined listener: calling it calls every listener registered so far. */
    public T invoker() {
        return invoker;
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        T[] array = listeners.toArray((T[]) Array.newInstance(type, listeners.size()));
        invoker = invokerFactory.apply(array);
    }
}
