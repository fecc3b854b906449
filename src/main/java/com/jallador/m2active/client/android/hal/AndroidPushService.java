/*
 * Registers this device for push messages and reports each outcome to ClientLogger.
 * registerForToken saves the service name under "m2pushService". It then asks C2DMessaging for a
 * registration id, or, when an id already exists, calls registerM2Push. registerM2Push sends the
 * id to <server>/<service>/<DEVICE>/registrationid unless the stored "m2push" object already marks
 * this service as registered. Preferences go to a similar per-device path, and loadConfig fills
 * the server settings once before any request needs them.
 */
package com.jallador.m2active.client.android.hal;

import com.google.android.c2dm.C2DMessaging;
import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.script.ClientObject;
import com.jallador.m2active.client.core.errors.FileException;
import com.jallador.m2active.client.core.errors.ReadException;
import com.jallador.m2active.client.core.errors.WriteException;
import com.jallador.m2active.client.platform.PersistenceStore;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.hal.PushService;
import com.jallador.m2active.client.net.http.HttpRequest;
import com.jallador.m2active.client.net.http.HttpResponse;
import com.jallador.m2active.client.net.http.HttpResponseListener;
import com.jallador.m2active.client.net.http.PushRegistrar;
import com.jallador.m2active.client.push.ClientLogger;
import a.a.a.a.b_2;
import a.a.a.a.c;
import a.a.a.a.d;

import org.json.JSONObject;

public class AndroidPushService implements PushService, PushRegistrar
{
	/**
	 * Held in memory and also stored under "m2pushService", so loadServiceFromPersistence can
	 * restore it when this instance starts with null.
	 */
	private String serviceName;
    /**
     * Set only by loadConfig from the pushServer entry and returned by getCredentials for
     * authentication.
     */
    private String username;
    private String password;
    private String serverUrl;
    /**
     * Set only when the pushServer entry has an android entry; otherwise it stays null when passed
     * to C2DMessaging.register.
     */
    private String googleAccount;
    /**
     * Set by loadConfig once a pushServer entry is found; the callers check it to avoid reloading.
     */
    private boolean configLoaded = false;
    
    @Override
    public void registerForToken(String serviceName)
    {
    	this.serviceName = serviceName;
    	// Save service name
    	PersistenceStore p = Platform2.getInstance().getPersistenceStore();
    	// The name is put under the "value" key, which loadServiceFromPersistence reads back.
    	b_2 value = new d();
    	value.rawset("value", serviceName);
    	
    	// A failed store is ignored; the name still sits in the field for this session.
    	try
    	{
    		p.store("m2pushService", value);
    	}
    	catch (FileException | WriteException e)
    	{
    	}
	
    	final M2ActiveClient mc = M2ActiveClient.getInstance();
    	
    	// An empty id means no C2DM registration exists yet, so one is requested with the
    	// configured account; otherwise the existing id goes straight to the push server.
    	if (C2DMessaging.getRegistrationId(mc).equals(""))
    	{
    		// The config must be loaded first, because register needs googleAccount.
    		if (!this.configLoaded)
    		{
    			loadConfig();
    		}
    		
    		C2DMessaging.register(mc, this.googleAccount);
    	}
    	else
    	{
    		registerM2Push();
    	}
    }
    
    public void registerM2Push()
    {
    	// Register this push token on the m2service
		PersistenceStore p = Platform2.getInstance().getPersistenceStore();

		boolean registered = false;
		// Restores serviceName when this instance was not given one by registerForToken.
		loadServiceFromPersistence();
		
		if (serviceName == null)
		{
			// Cant continue is we don't have the service name
			System.out.println("Trying to register m2push without a service name, can't continue");
		}
		else
		{

			try
			{
				// The "m2push" object holds one "pushRegistered-<service>" flag per service. A
				// missing object, a missing key, a non-Boolean value or a read error all leave
				// registered false, so the request is sent again.
				b_2 f = p.retrieve("m2push");
	
				if (f != null)
				{
					Object reg = f.rawget("pushRegistered-" + serviceName);
		
					if (reg != null && reg instanceof Boolean)
					{
						registered = (Boolean) reg;
					}
				}
			}
			catch (FileException | ReadException e)
			{
			}

			// serverUrl is read just below, so the config must be loaded by this point.
			if (!this.configLoaded)
			{
				loadConfig();
			}
			
			if (!registered) 
			{
				String regserver = serverUrl;
				
				// Adds a trailing slash, so a server of "x" and one of "x/" both give
				// "x/<service>/<DEVICE>/registrationid".
				if (!regserver.endsWith("/"))
				{
					regserver = regserver + "/";
				}

				String deviceId = Platform2.getInstance().getDeviceInfo().getUniqueDeviceId().toUpperCase();
				String registrationId = C2DMessaging.getRegistrationId(M2ActiveClient.getInstance());
		    	HttpRequest hr = new HttpRequest(regserver + serviceName + "/" + deviceId + "/registrationid");
		    	// Credential challenges for this request are answered by getCredentials.
		    	hr.setAuthenticator(this);
				hr.setMethod(1);
				hr.setBody(registrationId);
		    	hr.setListener(new RegistrationCallback());
		
		    	hr.send();	
			}
			else
			{
				// We are already registered so we should establish the push listener connection
				ClientLogger.getInstance().onPushRegistered();
			}
		}
    }

    /**
     * Fills serviceName only while it is null, so a name set by registerForToken wins over the
     * stored one. A non-String value or a read failure leaves it null.
     */
    private void loadServiceFromPersistence()
	{
		if (serviceName == null)
		{
	    	PersistenceStore p = Platform2.getInstance().getPersistenceStore();
	    	
	    	try
	    	{
	    		b_2 f = p.retrieve("m2pushService");

				if (f != null)
				{
					Object reg = f.rawget("value");

					if (reg != null && reg instanceof String)
					{
						serviceName = (String) reg;
					}
				}
	    	}
	    	catch (FileException | ReadException e)
	    	{
	    		e.printStackTrace();
	    	}
		}
	}

	/**
	 * Deleting "m2push" drops the flags of every service, so the next registerM2Push sends the id
	 * again; the stored service name stays.
	 */
	public void clearM2PushRegistration()
    {
    	PersistenceStore p = Platform2.getInstance().getPersistenceStore();
    	
    	// Forget the locally stored push registration
    	
    	try
    	{
    		p.deleteFile("m2push");
    	}
    	catch (FileException fe)
    	{
    	}
    }
    
    /**
     * Returns at once when configLoaded is set. Otherwise it needs non-null results for env.c(),
     * then "Config", then "pushServer", and throws RuntimeException when any of them is null.
     * configLoaded is set before the android lookup, so a config without that entry still counts
     * as loaded, with googleAccount left null.
     */
    private void loadConfig()
    {
	    if (!configLoaded)
	    {
	    	// Load from config
	    	
	    	c env = ClientObject.environment;
	    	b_2 v = env.c();

	        if (v != null)
	        {
	        	// Make sure that we have a push config
	        	b_2 config = (b_2) env.a((Object) v, (Object) "Config");
	        	
	        	if (config != null)
	        	{
	        		b_2 pushServer = (b_2) env.a((Object) config, (Object) "pushServer");
	        		
	        		if (pushServer != null)
	        		{
						this.username = (String) env.a((Object) pushServer, (Object) "username");
						this.password = (String) env.a((Object) pushServer, (Object) "password");
						this.serverUrl = (String) env.a((Object) pushServer, (Object) "server");
						
		 	            this.configLoaded = true;
		 	            
		 	            b_2 androidConfig = (b_2) env.a((Object) pushServer, (Object) "android");
		 	            
		 	            if (androidConfig != null)
		 	            {
		 	            	googleAccount = (String) env.a((Object) androidConfig, (Object) "googleAccount");
		 	            }
		 	            
		 	            return;
	        		}
	        	}
	        }
	
	        throw new RuntimeException("Push not configured!");
	    }
    }
    
    @Override
    public void setBadgeCount(int n)
    {
    }

    @Override
    public void registerStringPreference(String n, String value)
    {
    	registerPreference(n, value, "STRING");
    }

    @Override
    public void registerIntegerPreference(String n, int value)
    {
    	// Values travel as text with a type tag: 5 becomes the body "5" with ?type=INTEGER.
    	registerPreference(n, "" + value, "INTEGER");
    }

    @Override
    public void registerBooleanPreference(String n, boolean value)
    {
    	registerPreference(n, "" + value, "BOOLEAN");
    }
    
    /**
     * No stored flag is checked, so each call sends a request. loadConfig may throw here when push
     * is not configured. Example: the name "lang" with a STRING value posts to
     * <server>/<service>/<DEVICE>/preference/lang?type=STRING.
     */
    private void registerPreference(String n, String value, String tp)
    {
    	loadConfig();
    	loadServiceFromPersistence();

    	String regserver = serverUrl;
		
		if (!regserver.endsWith("/"))
		{
			regserver = regserver + "/";
		}

    	String deviceId = Platform2.getInstance().getDeviceInfo().getUniqueDeviceId().toUpperCase();
    	HttpRequest hr = new HttpRequest(regserver + serviceName + "/" + deviceId + "/preference/" + n + "?type=" + tp);
    	hr.setAuthenticator(this);
		hr.setMethod(1);
		hr.setBody(value);
    	hr.setListener(new PreferenceCallback(n));

    	hr.send();
    }
    
	/**
	 * Reads serviceName from the outer instance when the response arrives, not when the request
	 * was made.
	 */
	private class RegistrationCallback implements HttpResponseListener
	{
		@Override
		public void onResponse(HttpResponse request, int status)
		{
			// Only HTTP 200 counts as registered. This service's flag is added to the stored
			// object.
			if (request.getStatusCode() == 200)
			{
				// On success it reads the current "m2push" object, or starts a new d when that
				// object is absent or unreadable. Only this service's flag is added, so the flags
				// of other services are kept.
				ClientLogger.getInstance().onPushRegistered();
				
				PersistenceStore p = Platform2.getInstance().getPersistenceStore();
		    	
		    	// Remember that this service is registered
		    	b_2 registration = null;
		    	try
		    	{
		    		registration = p.retrieve("m2push");
		    	}
		    	catch (FileException | ReadException e)
		    	{
		    	}
		    	if (registration == null)
		    	{
		    		registration = new d();
		    	}
		    	registration.rawset("pushRegistered-" + serviceName, Boolean.TRUE);
		    	
		    	try
		    	{
		    		p.store("m2push", registration);
		    	}
		    	catch (FileException | WriteException e)
		    	{
		    	}				
			}
			else
			{
				// The logged text uses the listener's status argument, while success is judged
				// from the response's own status code.
				ClientLogger.getInstance().onPushError("HTTP status " + status);
			}
		}
	}

	/**
	 * Holds the preference name so that success or failure is reported against that preference.
	 */
	private class PreferenceCallback implements HttpResponseListener
	{
		private String preferenceName;
		
		public PreferenceCallback(String n)
		{
			preferenceName = n;
		}
		
		@Override
		public void onResponse(HttpResponse request, int status)
		{
			if (200 == request.getStatusCode())
			{
				ClientLogger.getInstance().onPreferenceRegistered(preferenceName);
			}
			else
			{
				ClientLogger.getInstance().onPreferenceFailed(preferenceName, "HTTP status " + request.getStatusCode());
			}
		}
	}
 	    
    /**
     * Parses the payload as JSON and converts it with JsonTableConverter before handing it to
     * ClientLogger. Any exception, including malformed JSON, is swallowed and nothing is reported.
     */
    public static void processPayload(String payload) 
    {
    	try 
    	{
    		JSONObject p = new JSONObject(payload);
    		b_2 pv = (b_2) JsonTableConverter.convert(p);
			ClientLogger.getInstance().onPushPayload(pv);
		}
    	catch (Exception e) 
		{
		}
    }

    // Implement PushRegistrar
    @Override
    public String[] getCredentials(final HttpResponse conn, final String host, final String realm)
    {
        // While getAttemptCount() is below 3, the configured pair is returned. From 3 on, the
        // request is cancelled, an error is logged, and null is returned to signal that no
        // credentials remain.
        if (!configLoaded)
        {
        	loadConfig();
        }
        
        if (conn.getAttemptCount() < 3)
        {
	        // Try with the configured credentials
	        return new String[] { username, password };
        }

        // Return to indicate that we cant authenticate
     	conn.cancel();
        ClientLogger.getInstance().onPushError("Can't register with M2Push, digest authentication failed for host: " + host);    		

        return null;
    }
}
