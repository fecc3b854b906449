// Stand-in for the Brightcove player SDK's Event (see EventEmitter): a type and a map of
// properties that listeners may read and fill in.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    /** Property of a PROGRESS event: the playhead in milliseconds, a Long. */
    public static final String PLAYHEAD_POSITION = "playheadPosition";

    public final Map<String, Object> properties;
    private final String type;
    EventListener responder;

    Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties == null ? new HashMap<>() : new HashMap<>(properties);
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + properties;
    }
}
