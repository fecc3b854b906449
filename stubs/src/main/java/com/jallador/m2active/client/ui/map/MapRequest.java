// Stand-in for the script engine's map request (ui.map.MapRequest): the centre a map shows.
package com.jallador.m2active.client.ui.map;

public class MapRequest {
    public final double latitude;
    public final double longitude;

    public MapRequest(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
