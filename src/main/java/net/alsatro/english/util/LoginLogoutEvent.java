package net.alsatro.english.util;

/**
 * Posted when the user signs in or out.
 */
public class LoginLogoutEvent {

    public enum EventType {LOGIN, LOGOUT}

    private EventType eventType;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
