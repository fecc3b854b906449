// Stand-in for the script engine's location driver contract (platform.LocationDriver).
// States: 0 unavailable, 1 temporarily unavailable, 2 available.
package com.jallador.m2active.client.platform;

public interface LocationDriver {
    void addLocationListener(LocationListener2 listener);
    boolean startLocationUpdates();
    void stopLocationUpdates();
    boolean canOpenGPSSettings();
    boolean openGPSSettings();
    int getLocationState();
}
