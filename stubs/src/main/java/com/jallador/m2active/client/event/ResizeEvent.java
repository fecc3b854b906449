// Stand-in for the script engine's resize event (event.ResizeEvent), in millimetres.
package com.jallador.m2active.client.event;

public class ResizeEvent {
    private double width;
    private double height;

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "ResizeEvent[%.1f x %.1f mm]", width, height);
    }
}
