package com.jallador.m2active.client.android.hal;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

import a.a.a.a.b_2;
import com.jallador.m2active.client.hal.HalHttpClient;
import com.jallador.m2active.client.net.http.HttpResponse;

public class AndroidHttpClient implements HalHttpClient {		
	// date formats tried in order when parsing a date string
	static private String[] dateFormats = 
	{
		"EEE MMM d HH:mm:ss yyyy",
		"EEEE, dd-MMM-yy HH:mm:ss zzz",
		"EEE, dd MMM yyyy HH:mm:ss zzz",
	};
	static private DateFormatSymbols dateFormatSymbols = null;
	static private SimpleDateFormat dateFormat = null;
	static private Locale cachedLocale = null;
	
	/**
	 * Parses a date string by trying multiple date / time formats.
	 * 
	 * The date format symbols are cached after the first
	 * successful parse.
	 * 
	 * @param dateString
	 * @return the parsed Date, or null if no format matched
	 */
	public static synchronized Date parseDate(String dateString) {
		// Synchronized because dateFormat and the cached symbols are static and shared. Formats
		// are tried in order, and the first one that parses wins.
		dateFormat = null;
		checkDFSymbols();
		
		Date retVal = null;
		for(String df : dateFormats) { 
			if (dateFormatSymbols != null) {
				dateFormat = new SimpleDateFormat(df, dateFormatSymbols);	
			} else {
				dateFormat = new SimpleDateFormat(df, Locale.US);
			}			
			
			try {
				retVal = dateFormat.parse(dateString);
				// Symbols are cached from the first successful parse, which used Locale.US.
				if (dateFormatSymbols == null) {
					dateFormatSymbols = dateFormat.getDateFormatSymbols();
				}
				break;
			}  
			catch(ParseException pe) {			
			}			
		} 		
		return retVal;
	}
	
	private static void checkDFSymbols() {
		if (dateFormatSymbols != null) {
			Locale currentLocale = Locale.getDefault();
			// cachedLocale is recorded once. After that, the cached symbols are dropped whenever
			// the default locale differs from the recorded one.
			if (cachedLocale != null) {
				if (!cachedLocale.equals(currentLocale)) {
					dateFormatSymbols = null;
				}	
			} else {
				cachedLocale = currentLocale;
			}			
		}
	}
	
	private Map operations = new HashMap();	
	
	public AndroidHttpClient() {
	}
	
	/**
	 * Starts a background task for the given operation
	 */
	@Override
	public void addOperation(final HttpResponse response) {		
		final JsonTableConverter ta = new JsonTableConverter(response);
		synchronized(operations) {
			// The converter is registered before its thread starts so that cancelOperation can
			// find it. Adding the same response twice replaces the entry, and the earlier
			// converter can then no longer be cancelled.
			operations.put(response, ta);
		}
		(new Thread(new Runnable() {
			public void run() {
				ta.run();
				// A finished operation leaves the map, unless a newer one took its entry.
				synchronized(operations) {
					if (operations.get(response) == ta)
						operations.remove(response);
				}
			}
		})).start();
	}
	
	/**
	 * Cancels a running operation
	 */
	@Override
	public void cancelOperation(HttpResponse response) {		
		synchronized(operations) {
			JsonTableConverter ta = (JsonTableConverter)operations.get(response);
			if (ta != null) {
				ta.cancel();
				// Entries are removed here and when the operation finishes.
				operations.remove(response);
			}
		}
	}

	@Override
	public String luaTable2JSON(b_2 obj) {
		String jsonString = "";

		try {
			jsonString = JsonTableConverter.tableToJson(obj).toString();
		}
		catch(JSONException E) {

		}

		// On a JSONException the empty string is returned.
		return jsonString;
	}
}
