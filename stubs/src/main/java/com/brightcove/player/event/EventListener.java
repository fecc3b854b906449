// Stand-in for the Brightcove player SDK's EventListener (see EventEmitter).
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
