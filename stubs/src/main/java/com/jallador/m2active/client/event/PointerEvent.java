// Stand-in for the script engine's pointer event (event.PointerEvent): type 0 down, 1 up, 2 move,
// -1 other; position in millimetres; the platform's own event alongside.
package com.jallador.m2active.client.event;

public class PointerEvent {
    private int type;
    private double x;
    private double y;
    private Object nativeEvent;

    public void set(int type, double x, double y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public Object getNativeEvent() {
        return nativeEvent;
    }

    public void setNativeEvent(Object nativeEvent) {
        this.nativeEvent = nativeEvent;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "PointerEvent[%d at %.1f,%.1f mm]", type, x, y);
    }
}
