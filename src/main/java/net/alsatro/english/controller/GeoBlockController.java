/*
 * Keeps the user's country code in preferences and checks it against the geo-blocking data from
 * the settings. getLocationIP asks an IP geolocation endpoint for the country and saves it with a
 * timestamp. When no code is given, it falls back to reverse geocoding the app's last known
 * location. isVideoBlocked and getBlockedCountryUrl then read that stored code, and
 * CacheExpirationController uses the saved timestamp to decide when the video location data is
 * stale.
 */
package net.alsatro.english.controller;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.lanlenor.volley.models.VolleyQuery;
import com.lanlenor.volley.networking.VolleyCallback;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.joda.time.DateTime;
import org.json.JSONObject;

import timber.log.Timber;

public final class GeoBlockController {

    private static final String TAG = GeoBlockController.class.getSimpleName();

    private GeoBlockController() {
    }

    static String getLocation() {
        return PreferenceHelper.getStringPreference("USER_LOCATION", AlJazeeraApplication.getInstance());
    }

    /**
     * An empty list blocks nothing; with a non-empty list an unknown country counts as blocked.
     * The stored code is tried in lower and upper case, so "us" or "US" matches a list holding
     * "US", while a list entry such as "Us" matches neither form.
     */
    public static boolean isVideoBlocked(List<String> countries) {
        Timber.tag(TAG).d("isVideoBlocked");
        if (countries.isEmpty()) {
            return  false;
        }
        String locationCountry = getLocation();
        if (locationCountry == null) {
            return true;
        }

        Locale locale = Locale.getDefault();
        return countries.contains(locationCountry.toLowerCase(locale))
                || countries.contains(locationCountry.toUpperCase(locale));
    }

    /**
     * The alternative watch path that the settings give for the user's country, or null when the
     * country is not blocked or no settings are loaded.
     */
    public static String getBlockedCountryUrl() {
        SettingsResponseModel settings = AlJazeeraApplication.getInstance().getSettingResponse();
        String location = getLocation();
        if (settings == null || settings.data == null || settings.data.access == null
                || settings.data.access.video == null || settings.data.access.video.geoBlockedCountries == null
                || location == null) {
            return null;
        }
        Map<String, String> countries = settings.data.access.video.geoBlockedCountries;
        Locale locale = Locale.getDefault();
        // Same case handling as isVideoBlocked: the lower-case key is tried first, then the
        // upper-case one.
        String url = countries.get(location.toLowerCase(locale));
        return url != null ? url : countries.get(location.toUpperCase(locale));
    }

    public static void getLocationIP(final Context context, final VolleyCallback volleyCallback) {
        Timber.tag(TAG).d("getLocationIP");
        // Offline, the callback gets an empty JSON object at once and no request is sent; with no
        // callback the request goes ahead even offline.
        if (!Utils.isNetworkConnected(context) && volleyCallback != null) {
            volleyCallback.onSuccess(new JSONObject());
            return;
        }
        SettingsResponseModel settingsResponse = Utils.getSettingPreferences(context);
        String key = settingsResponse == null ? null : settingsResponse.data.services.ip_api.key;
        VolleyQuery volleyQuery = new VolleyQuery();
        // A missing API key is sent as an empty path value rather than skipping the call.
        volleyQuery.setPathId("key", key == null ? "" : key);
        volleyQuery.find("API_GEOCODER", new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    // getString throws when countryCode is absent; that is logged, and the
                    // caller's onSuccess still receives the raw result.
                    String location = result.getString("countryCode");
                    saveUserLocation(context, location);
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                }
                if (volleyCallback != null) {
                    volleyCallback.onSuccess(result);
                }
            }

            @Override
            public void onFail(String error) {
                if (volleyCallback != null) {
                    volleyCallback.onFail(error);
                }
            }
        });
    }

    private static void saveUserLocation(Context context, String location) {
        if(location != null) {
            PreferenceHelper.saveStringPreference("USER_LOCATION", location, context);
            // This timestamp is the one cacheVideoHasExpired reads to judge whether the location
            // must be fetched again.
            PreferenceHelper.saveLongPreference("USER_LOCATION_SAVE", DateTime.now().getMillis(), context);
        } else {
            // Without a code, the country comes from the first address reverse-geocoded from the
            // app's last location; with no location, no address or a geocoder error, nothing is
            // saved.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                Location currentLocation = AlJazeeraApplication.getInstance().getLastLocation();
                if (currentLocation != null) {
                    List<Address> addresses = geocoder.getFromLocation(currentLocation.getLatitude(),
                            currentLocation.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        PreferenceHelper.saveStringPreference("USER_LOCATION", addresses.get(0).getCountryCode(),
                                context);
                        PreferenceHelper.saveLongPreference("USER_LOCATION_SAVE", DateTime.now().getMillis(), context);
                    }

                }
            } catch (IOException | IllegalArgumentException e) {
                Timber.tag(TAG).e(e);
            }
        }

    }
}
