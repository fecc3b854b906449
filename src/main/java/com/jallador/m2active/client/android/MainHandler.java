package com.jallador.m2active.client.android;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallador.m2active.client.android.hal.AndroidLocationProvider;

/**
 * The activity's handler, on the main looper. Message 0 starts GPS location updates to the
 * location provider (the updates must be requested from a looper thread).
 */
public class MainHandler extends Handler {

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            LocationManager locationManager = (LocationManager) M2ActiveClient.activity
                    .getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                    AndroidLocationProvider.getInstance());
        }
    }
}
