// The client's location value (location.LocationFix), which its LocationProvider gives scripts as
// lastKnownLocation. It lives here rather than with the client's code because the engine contract
// LocationListener2 names it and this module compiles before the client.
package com.jallador.m2active.client.location;

public class LocationFix {
    private double longitude;
    private double latitude;
    private float speed;
    private boolean hasSpeed;
    private float accuracy;
    private float bearing;
    private boolean hasBearing;
    private long time;

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setHasSpeed(boolean hasSpeed) {
        this.hasSpeed = hasSpeed;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setHasBearing(boolean hasBearing) {
        this.hasBearing = hasBearing;
    }

    /** Seconds since the epoch. */
    public void setTime(long time) {
        this.time = time;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "LocationFix[" + latitude + "," + longitude + " acc " + accuracy
                + (hasSpeed ? " speed " + speed : "") + (hasBearing ? " bearing " + bearing : "") + " t " + time + "]";
    }
}
