package com.jallador.m2active.client.android.hal;

import android.content.Context;

import com.google.android.maps.MapView;
import com.jallador.m2active.client.ui.map.MapRequest;

/** The "MapView" native view: a map made for a script's request (kept with it), at its zoom level. */
public class ApiMapView extends MapView {
    private final MapRequest request;

    public ApiMapView(Context context, String apiKey, MapRequest request, double zoomLevel) {
        super(context, apiKey);
        this.request = request;
        getController().setZoom((int) zoomLevel);
    }
}
