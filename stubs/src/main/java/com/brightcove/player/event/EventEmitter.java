// Stand-in for the Brightcove player SDK's EventEmitter: the bus between a BrightcoveVideoView,
// its plugins and the app. Listeners run on the emitting thread, in the order they were added; a
// listener added with once() is removed before it runs. A request is an event whose listener hands
// it back, filled in, with respond().
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private static final class Registration {
        final String type;
        final EventListener listener;
        final boolean once;

        Registration(String type, EventListener listener, boolean once) {
            this.type = type;
            this.listener = listener;
            this.once = once;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();

    public void on(String type, EventListener listener) {
        add(new Registration(type, listener, false));
    }

    public void once(String type, EventListener listener) {
        add(new Registration(type, listener, true));
    }

    public void emit(String type) {
        emit(type, null);
    }

    public void emit(String type, Map<String, Object> properties) {
        dispatch(new Event(type, properties));
    }

    /**
     * Emits a request; a listener answers by calling respond(event), which runs onResponse.
     * Returns false when nobody listens for the type, so no answer can come.
     */
    public boolean request(String type, Map<String, Object> properties, EventListener onResponse) {
        Event event = new Event(type, properties);
        event.responder = onResponse;
        return dispatch(event);
    }

    /** Hands a request event back to whoever emitted it; an event that is no request is ignored. */
    public void respond(Event event) {
        EventListener responder = event.responder;
        event.responder = null;
        if (responder != null) {
            responder.processEvent(event);
        }
    }

    private synchronized void add(Registration registration) {
        registrations.add(registration);
    }

    private boolean dispatch(Event event) {
        List<EventListener> listeners = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : new ArrayList<>(registrations)) {
                if (registration.type.equals(event.getType())) {
                    if (registration.once) {
                        registrations.remove(registration);
                    }
                    listeners.add(registration.listener);
                }
            }
        }
        for (EventListener listener : listeners) {
            listener.processEvent(event);
        }
        return !listeners.isEmpty();
    }
}
