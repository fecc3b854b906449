// Stand-in for Google Maps API v1's MapController (served by no registry): keeps the zoom level.
package com.google.android.maps;

public class MapController {
    private int zoom;

    public int setZoom(int level) {
        zoom = level;
        return zoom;
    }

    public int getZoom() {
        return zoom;
    }
}
