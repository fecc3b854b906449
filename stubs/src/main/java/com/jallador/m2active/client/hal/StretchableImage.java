// Stand-in for the script engine's nine-patch image contract (hal.StretchableImage).
package com.jallador.m2active.client.hal;

public interface StretchableImage {
    double getMinimumHeight();
    double getMinimumWidth();
    double getPaddingBottom();
    double getPaddingLeft();
    double getPaddingRight();
    double getPaddingTop();
    HalBitmap getStretchedInstance(double width, double height);
    void cleanup();
}
