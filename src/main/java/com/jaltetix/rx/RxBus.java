/*
 * Keeps a list of listeners per exact event class; post looks up the list for the event's runtime
 * class and calls each listener in registration order on the posting thread. Registering and
 * removing take the bus lock, and post copies the list under that lock before calling, so
 * listeners may unregister while an event is being delivered.
 */
package com.jaltetix.rx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide event bus: listeners register by event class and get each event posted of it.
 */
public final class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    private final Map<Class<?>, List<Listener<?>>> mListeners = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    /**
     * Returns the listener, for unRegister.
     */
    public synchronized <T> Listener<T> register(Class<T> eventClass, Listener<T> listener) {
        List<Listener<?>> listeners = mListeners.get(eventClass);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(eventClass, listeners);
        }
        // A listener registered twice is called twice; unRegister removes one occurrence at a
        // time.
        listeners.add(listener);
        return listener;
    }

    public synchronized void unRegister(Class<?> eventClass, Listener<?> listener) {
        List<Listener<?>> listeners = mListeners.get(eventClass);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void post(T event) {
        List<Listener<?>> listeners;
        synchronized (this) {
            // Lookup is by exact class, so a listener registered for a superclass or an interface
            // gets nothing. A null event throws NullPointerException on getClass.
            listeners = new ArrayList<>(mListeners.getOrDefault(event.getClass(), new ArrayList<>()));
        }
        for (Listener<?> listener : listeners) {
            ((Listener<T>) listener).onEvent(event);
        }
    }

    public interface Listener<T> {
        void onEvent(T event);
    }
}
