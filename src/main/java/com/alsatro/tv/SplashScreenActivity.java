/*
 * Runs the startup loading chain and then hands off to MainActivity. onCreate refreshes the saved
 * country code when it is missing or at least a day old, then requests the EPG, then the
 * categories. Each step's callback starts the next one: location success or failure leads to
 * fetchEPGData, and EPG success or failure leads to fetchData. Only a category success, or a
 * fallback to cached categories, reaches startLoadingData. Results are stored as JSON strings in
 * the default shared preferences through the static editor. MainApplication's back-allowed flag is
 * cleared while requests run and set again on handoff or on a category error.
 */
package com.alsatro.tv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alsatro.tv.Home.MainActivity;
import com.alsatro.tv.Utililities.EPGHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvavan.android.core.model.AJCategoryInfo;
import net.telvavan.android.core.model.AJEPGData;
import net.telvavan.android.core.model.AJLocationInfo;
import net.telvavan.android.core.model.EPG.Programme;
import net.telvavan.android.core.rest.AJPApiContainer;
import net.telvavan.android.core.rest.AJPRetrofitCallback;
import net.telvavan.android.core.rest.RestClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SplashScreenActivity extends BaseActivity {
    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Assigned in onCreate before the chain starts, and used by both saveUpdateLocationInformation
     * and set, so neither may run before onCreate.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Made visible when the device is offline, or when categories fail and no cached list exists.
     */
    LinearLayout errorLayout;
    /**
     * Created lazily on the first EPG or category request and then reused for both, so later calls
     * skip construction.
     */
    RestClient restClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);

        // Starts the chain; everything after this runs from network callbacks.
        getUserLocationAndStartLoadingData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        MainApplication.activityPaused();
        super.onPause();
    }

    /**
     * Every branch ends in fetchEPGData, so a location failure never blocks loading and only
     * leaves the previous saved location in place.
     */
    private void getUserLocationAndStartLoadingData() {
        // Checking if need to call location service or not
        boolean shouldCallLocationService = shouldCallLocationService();
        if (shouldCallLocationService) {
            try {
                // A separate client for the location host, kept local because restClient points at
                // the content API.
                RestClient locationClient = new RestClient("http://pro.ip-api.com");
                locationClient.getLocation(new AJPRetrofitCallback<AJLocationInfo>() {
                    @Override
                    public void success(AJLocationInfo location, Response response) {
                        try {
                            // saveUpdateLocationInformation catches its own exceptions, so
                            // fetchEPGData still runs if saving fails.
                            saveUpdateLocationInformation(location);
                            fetchEPGData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Timber.d("Request failed with Error: %s", error.getLocalizedMessage());
                        fetchEPGData();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Covers exceptions thrown while building the client or sending the request, so
                // the chain still continues.
                fetchEPGData();
            }
        } else {
            fetchEPGData();
        }
    }

    /**
     * True when no timestamp exists (default -1) or at least 86,400,000 ms (24 h) have passed. For
     * example, saved at 1,000,000 and now 87,400,000 gives a difference of 86,400,000, which is
     * true. A clock moved backwards gives a negative difference, which is false.
     */
    private boolean shouldCallLocationService() {
        boolean callLocationService = false;
        long lastSavedTime = PreferenceManager.getDefaultSharedPreferences(this).getLong(MainApplication.LAST_SAVED_LOCATION_TIME_KEY, -1);
        if (lastSavedTime == -1) {
            callLocationService = true;
        } else {
            Date presentDate = new Date();

            long timeDifference = presentDate.getTime() - lastSavedTime;

            // Refresh the location once a day
            if (timeDifference >= 86400000L) {
                callLocationService = true;
            }
        }

        return callLocationService;
    }

    private void saveUpdateLocationInformation(AJLocationInfo location) {

        try {
            // The country code and timestamp written here are what shouldCallLocationService reads
            // on the next launch; apply writes to disk asynchronously.
            editor.putString(MainApplication.LAST_SAVED_LOCATION_KEY, location.getCountryCode());

            Date date = new Date();
            editor.putLong(MainApplication.LAST_SAVED_LOCATION_TIME_KEY, date.getTime());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLoadingData() {
        // Back is re-enabled before handing off, and finish removes the splash from the back
        // stack.
        MainApplication.setIsBackAllowed(true);
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    private void fetchEPGData() {
        if (MainApplication.isOnline(this)) {
            // Back stays disabled while the EPG and category requests are in flight.
            MainApplication.setIsBackAllowed(false);
            AJPRetrofitCallback<AJEPGData> epgCallback = new AJPRetrofitCallback<AJEPGData>() {
                @Override
                public void success(AJEPGData ajepgData, Response response) {
                    // The programmes are serialized to JSON and stored under "epg" for later
                    // readers.
                    List<Programme> programmes = EPGHelper.getProgrammes(ajepgData);
                    String epgString = new Gson().toJson(programmes);
                    set("epg", epgString);
                    // Start Loading Categories Data from server
                    fetchData();
                }

                @Override
                public void failure(RetrofitError error) {
                    // An EPG failure is not fatal: categories still load and "epg" keeps whatever
                    // was stored before.
                    fetchData();
                }
            };
            if (restClient == null) {
                restClient = new RestClient("https://api.newsbroadcaster.example");
            }
            restClient.getEPGDataAJE(epgCallback);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void fetchData() {
        if (MainApplication.isOnline(this)) {
            try {
                AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>> ajCategoryInfoAJPApiContainerStandardCallback = new AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>>() {
                    @Override
                    public void success(AJPApiContainer<AJCategoryInfo> ajcategoryInfoajpApiContainer, Response response) {
                        List<AJCategoryInfo> groups = ajcategoryInfoajpApiContainer.getGroups();
                        String dataString = new Gson().toJson(groups);
                        set("categories", dataString);
                        Timber.d("data loaded: %s", groups.toString());
                        startLoadingData();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Timber.d("Request failed with Error: %s", error.getLocalizedMessage());

                        // If API call is failed, check if we've some cached data available.
                        ArrayList<AJCategoryInfo> cachedList = MainApplication.getCachedApiData();
                        // With no cache the user sees the error layout, a dialog and a toast, and
                        // can go back. With a cache the cached list is written under "categories"
                        // and startup proceeds.
                        if (cachedList == null) {
                            MainApplication.setIsBackAllowed(true);
                            errorLayout.setVisibility(View.VISIBLE);
                            MainApplication.SHOW_OK_DIALOG_WITH_DESC(SplashScreenActivity.this, R.string.latest_content_unavialable);
                            Toast.makeText(SplashScreenActivity.this, R.string.latest_content_unavialable, Toast.LENGTH_LONG).show();
                        } else {
                            set("categories", new Gson().toJson(cachedList));
                            // As we've cached data available, so proceed anyway.
                            startLoadingData();
                        }
                    }
                };

                // The app language picks the category endpoint; a language that is neither English
                // nor Arabic sends no request.
                if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)) {
                    if (restClient == null) {
                        restClient = new RestClient("https://api.newsbroadcaster.example");
                    }
                    restClient.getAJECategories(MainApplication.getLocation(this), ajCategoryInfoAJPApiContainerStandardCallback);
                } else if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
                    if (restClient == null) {
                        restClient = new RestClient("https://api.newsbroadcaster.example");
                    }
                    restClient.getAJACategories(MainApplication.getLocation(this), ajCategoryInfoAJPApiContainerStandardCallback);
                }
            } catch (Exception e) {
                // An exception while setting up the request re-enables back so the user is not
                // stuck on the splash.
                MainApplication.setIsBackAllowed(true);
                e.printStackTrace();
            }
        } else {
            MainApplication.setIsBackAllowed(true);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * commit writes synchronously, so each value is stored before the callback moves to the next
     * step.
     */
    private void set(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
}
