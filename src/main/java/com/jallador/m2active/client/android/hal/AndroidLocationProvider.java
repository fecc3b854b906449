/*
 * Bridges Android location callbacks to the client's LocationDriver interface. Android delivers
 * fixes and provider status changes to this object, which copies each fix into a LocationFix, or
 * reduces a status to a state code of 0, 1 or 2, and passes it to every registered
 * LocationListener2. startLocationUpdates does not register with the LocationManager itself; it
 * sends message 0 to the activity's handler and reports whether the GPS provider is enabled. The
 * constructor stores the most recently built instance in a static field, which stopLocationUpdates
 * unregisters.
 */
package com.jallador.m2active.client.android.hal;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.platform.LocationDriver;
import com.jallador.m2active.client.platform.LocationListener2;
import com.jallador.m2active.client.location.LocationFix;

import java.util.Enumeration;
import java.util.Vector;

public class AndroidLocationProvider implements android.location.LocationListener, LocationDriver {
	
	private static AndroidLocationProvider instance;
	
	/**
	 * Only stopLocationUpdates fills this field, lazily; startLocationUpdates and getLocationState
	 * fetch their own local LocationManager each time.
	 */
	LocationManager locationManager;
	
    /**
     * Holds the raw Android status from onStatusChanged, but canOpenGPSSettings overwrites it with
     * the 0, 1 or 2 code from getLocationState.
     */
    private int locationState;
	
	/**
	 * Listeners are appended without a duplicate check and never removed, so a listener added
	 * twice is notified twice.
	 */
	Vector listeners = new Vector();

	public AndroidLocationProvider() {
		instance = this;
	}

	public static AndroidLocationProvider getInstance() {
		return instance;
	}
	
	@Override
	public void addLocationListener(LocationListener2 locationListener) {
		listeners.add(locationListener);
	}
	
	@Override
	public boolean startLocationUpdates() {
		Log.i("MoetLocation", "starting location updates");
		// Registration is delegated to the activity's handler via empty message 0; the return
		// value only says whether GPS is enabled, not whether updates actually began.
		M2ActiveClient.activity.getHandler().sendEmptyMessage(0);
		LocationManager locationManager = (LocationManager) M2ActiveClient.activity.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	@Override
	public void stopLocationUpdates() {
		Log.i("MoetLocation", "stopping location updates");
		if (locationManager == null) {
			locationManager = (LocationManager) M2ActiveClient.activity.getSystemService(Context.LOCATION_SERVICE);
		}
		if (locationManager != null) {
			// The static instance, the last one constructed, is the listener removed here.
			locationManager.removeUpdates(instance);
		}
	}

	@Override
	public void onLocationChanged(Location androidLocation) {
		if (androidLocation != null) {
			Log.d("MoetLocation",
					"location changed: " + androidLocation.getLatitude() + ", "
							+ androidLocation.getLongitude 
							() + ", speed: "
							+ androidLocation.hasSpeed() + ", "
							+ androidLocation.getSpeed() + ", bearing: "
							+ androidLocation.hasBearing() + ", "
							+ androidLocation.getBearing() + ", acc: "
							+ androidLocation.getAccuracy());

			LocationFix m2activeLocation = new LocationFix();
			m2activeLocation.setLongitude(androidLocation.getLongitude());
			m2activeLocation.setLatitude(androidLocation.getLatitude());
			m2activeLocation.setSpeed(androidLocation.getSpeed());
			m2activeLocation.setHasSpeed(androidLocation.hasSpeed());
			m2activeLocation.setAccuracy(androidLocation.getAccuracy());
			m2activeLocation.setBearing(androidLocation.getBearing());
			m2activeLocation.setHasBearing(androidLocation.hasBearing());
			// Integer division truncates: a time of 1234567 ms becomes 1234 s.
			m2activeLocation.setTime(androidLocation.getTime() / 1000); // Convert millis to secs
			notifyLocationChanged(m2activeLocation);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String name) {
		/**
		 * Only called when the provider moves from enabled to disabled
		 */
		 notifyStateChanged(1);
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String name) {
		/**
		 * Only called when the provider moves from disabled to enabled
		 */
		notifyStateChanged(2);
	}
	
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String name, int status, Bundle b) {

		Log.i("MoetLocation", "onStatusChange: " + status);
		
		locationState = status;
		
		// Android's three status constants map to 0, 1 and 2, the same codes onProviderDisabled
		// (1) and onProviderEnabled (2) send; any other status is stored above but not broadcast.
		switch (status) {
			case LocationProvider.OUT_OF_SERVICE: {
				notifyStateChanged(0);
				break;
			}
			case LocationProvider.TEMPORARILY_UNAVAILABLE: {
				notifyStateChanged(1);
				break;
			}
			case LocationProvider.AVAILABLE: {
				notifyStateChanged(2);
				break;
			}
		}
	}
	
	private void notifyStateChanged(int state) {
		// Each listener is called synchronously on the thread that delivered the Android callback,
		// in the order it was added.
		Enumeration listenerEnum = listeners.elements();
		while (listenerEnum.hasMoreElements()) {
			LocationListener2 m2activeLocationListener = (LocationListener2) listenerEnum.nextElement();
			m2activeLocationListener.locationStateChange(state);
		}
	}
	
	private void notifyLocationChanged(LocationFix m2activeLocation) {
		Enumeration listenerEnum = listeners.elements();
		while (listenerEnum.hasMoreElements()) {
			LocationListener2 m2activeLocationListener = (LocationListener2) listenerEnum.nextElement();
			m2activeLocationListener.locationUpdated(m2activeLocation);
		}
	}

	@Override
	public boolean canOpenGPSSettings() {
		locationState = getLocationState();
		// True whenever the GPS enabled check succeeded, whether it returned enabled (2) or
		// disabled (1); false only when the lookup threw.
		return locationState == 2 || locationState == 1;
	}

	@Override
	public boolean openGPSSettings() {
		// Opens the system location source settings screen; the result is always true once
		// startActivity returns.
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		M2ActiveClient.activity.startActivity(intent);
		return true;
	}

	@Override
	public int getLocationState() {
		LocationManager locationManager = (LocationManager) M2ActiveClient.activity.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Returns 2 when the GPS provider is enabled and 1 when disabled; an
			// IllegalArgumentException from the lookup gives 0.
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 2 : 1;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		}
	}

}
