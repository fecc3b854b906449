// Stand-in for the script engine's bitmap base class (hal.HalBitmap), which AndroidBitmap extends.
// It remembers the stretchable image a stretched copy was made from.
package com.jallador.m2active.client.hal;

public abstract class HalBitmap {
    private StretchableImage stretchedFrom;

    public abstract HalGraphics getGraphics();
    public abstract double getHeight();
    public abstract double getWidth();
    public abstract void cleanup();
    public abstract boolean isValid();

    public void setStretchedBitmap(StretchableImage source) {
        stretchedFrom = source;
    }
}
