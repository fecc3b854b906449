/*
 * Exposes device location to the script runtime as a static class named LocationProvider, with
 * state constants, properties and three script-callable methods. One instance, created in
 * registerClass, is both the object the script sees and the listener the platform's location
 * driver reports to. The driver is fetched lazily from Platform2 the first time state, updates or
 * settings are needed. Driver callbacks update the cached state, fix and active flag, then forward
 * the event to the script listener on the main thread.
 */
package com.jallador.m2active.client.location;

import script.engine.runtime.core.CallFrame;
import script.engine.runtime.core.NativeFunction;

import script.engine.runtime.core.Bytecode;
import com.jallador.m2active.client.script.ClientObject;
import com.jallador.m2active.client.platform.LocationDriver;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.platform.LocationListener2;

public class LocationProvider extends ClientObject implements LocationListener2{

	static private LocationProvider instance;
	static private LocationDriver driver =null;
	private Bytecode callback =null;
	
	// 0 = unavailable, 1 = temporarily unavailable, 2 = available
	private int locationState =0;
	private LocationFix lastLocation =null;
	private boolean active =false;
	/**
	 * Remembers that the script asked for updates, so that a later return to the available state
	 * can set active again after an outage cleared it.
	 */
	private boolean updatesRequested =false;
	
	
	public LocationProvider() {
		super("LocationProvider");
	}
	
	
	public static void registerClass() {
		registerClass("LocationProvider", LocationProvider.class);
		
		// These numeric values match the state codes read from the driver and handled in
		// locationStateChange.
		registerConstant("STATE_UNAVAILABLE", new Double(0.0));
		registerConstant("STATE_TEMPORARILY_UNAVAILABLE", new Double(1.0));
		registerConstant("STATE_AVAILABLE", new Double(2.0));
		
		registerLocalProperty("lastKnownLocation");
		registerLocalProperty("listener");
		registerLocalProperty("active");
		registerLocalProperty("state");
		registerLocalProperty("canOpenGPSSettings");
		registerMethod("startLocationUpdates", new StartLocationUpdatesFunction());
		registerMethod("stopLocationUpdates", new StopLocationUpdatesFunction());
		registerMethod("openGPSSettings", new OpenGPSSettingsFunction());

		// The instance must exist before commitStaticClass, and it is also the listener given to
		// the driver, so property reads, writes and callbacks all share its fields.
		instance = new LocationProvider();
	            
		commitStaticClass(instance);
	}
	
	protected Object localGet(String key) {
		Object result;
		
		if ("active" == key) {
			result = active ? Boolean.TRUE : Boolean.FALSE;
		} else if ("state" == key) {
			// Uses the driver's current state when a driver exists; otherwise it returns the last
			// value stored by a state callback, which starts at 0.
			createDriverIfNotExists();
			if (driver != null) {
				locationState = driver.getLocationState();
			}
			result = new Double(locationState);
		} else if ("lastKnownLocation" == key) {
			result = lastLocation;
		}else if ("canOpenGPSSettings" == key) {
			if(this.canOpenGPSSettings())
			{
				result = Boolean.TRUE;
			}
			else
			{
				System.out.println("canOpenGPSSettings "+false);
				result = Boolean.FALSE;
			}
		} else {
			result = super.localGet(key);
		}
		
		return result;
	}
	
	
	protected boolean localSet(String key, Object value) {
		boolean result;
		
		if ("listener" == key) {
			// Stores the script listener on the shared instance; any value that is not Bytecode
			// makes the cast throw a ClassCastException.
			instance.callback = (Bytecode)value;
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}

	
	public boolean startLocationUpdates() {
		createDriverIfNotExists();
		boolean result;
		if (driver != null) {
			// The flags are set before the driver call, so they stay set even if the driver
			// reports failure.
			active = true;
			updatesRequested = true;
			result = driver.startLocationUpdates();
		} else {
			result = false;
		}
		
		return result;
	}

	
	private void createDriverIfNotExists() {
		// The listener is added only once, when the driver is first obtained; if the platform
		// returns null, the next call tries again.
		if (driver == null) {
			driver = Platform2.getInstance().getLocationDriver();
			if (driver != null) {
				driver.addLocationListener(instance);
			}
		}
	}
	
	
	public void stopLocationUpdates() {
		// Does not create a driver, so if none was obtained yet only the flags are cleared.
		if (driver != null) {
			driver.stopLocationUpdates();
		}
		updatesRequested = false;
		active = false;
	}

	
	
	public void locationStateChange(int state) {
		locationState = state;
		// For example, if updates were requested, state 1 sets active to false and a following 2
		// sets it back to true. Codes other than 0 to 2 leave active unchanged but are still
		// stored and forwarded.
		switch(state) {
		case 2:
			if (updatesRequested) {
				active = true;
			}
			break;
		case 1:
		case 0:
			active = false;
			break;
		}
		
		runMethodOnMainThread(instance.callback, "locationStateChange", new Double(state));
	}
	
	public boolean openGPSSettings(){
		createDriverIfNotExists();
		boolean result;
		
		if (driver != null) {
			result = driver.openGPSSettings();	

		} else {
			result = false;
		}
		
		return result;
	}

	
	public void locationUpdated(LocationFix fix) {
		lastLocation = fix;
		runMethodOnMainThread(instance.callback, "locationUpdated", fix);
	}
	public boolean canOpenGPSSettings(){
		createDriverIfNotExists();
		boolean result;
		System.out.println("driver "+driver);
		if (driver != null) {
			result = driver.canOpenGPSSettings();	

		} else {
			result = false;
		}
		
		return result;
	}
	
	private static class StopLocationUpdatesFunction implements NativeFunction {
		
		/**
		 * Pushes no result onto the call frame, hence the return of 0, unlike the other two
		 * functions, which each push one Boolean and return 1.
		 */
		public int call(CallFrame callContext, int nArgs) {
			instance.stopLocationUpdates();
			return 0;
		}
	}

	private static class OpenGPSSettingsFunction implements NativeFunction {
		
		public int call(CallFrame callContext, int nArgs) {
			if (instance.openGPSSettings()) {	
				callContext.push(Boolean.TRUE);	
			} else {
				callContext.push(Boolean.FALSE);
			}

			return 1;
		}
	}
	private static class StartLocationUpdatesFunction implements NativeFunction {
		
		public int call(CallFrame callContext, int nArgs) {
			if (instance.startLocationUpdates()) {
				callContext.push(Boolean.TRUE);
			} else {
				callContext.push(Boolean.FALSE);
			}
			
			return 1;
		}
	}
}
