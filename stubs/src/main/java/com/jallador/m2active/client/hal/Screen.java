// Stand-in for the script engine's screen contract (hal.Screen), which AndroidScreen implements.
// The engine is not in the tree; this holds only what the client implements and calls.
package com.jallador.m2active.client.hal;

public interface Screen {
    void drawError(String description);
    int getDPI();
    void requestRepaint();
    void setDPI(double dpi);
    double getScaleFactor();
    boolean hasPointerSupport();
    boolean shouldAlwaysDisplayMenu();
    boolean requiresSoftkeyIndicators();
    double getPhysicalWidth();
    double getPhysicalHeight();
    boolean isLandscape();
    boolean isPortrait();
    void reset();
    void setOrientation(int orientation);
}
