// Stand-in for Google Maps API v1's MapView (served by no registry): a plain frame with the key it
// was made with, the zoom controls flag and a controller; it draws no map.
package com.google.android.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapController controller = new MapController();

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public MapController getController() {
        return controller;
    }
}
