/*
 * Keeps one process-wide instance, reachable through getInstance once onCreate has run, and the
 * settings model that reloadSettings reads from preferences. The request key, the grid rules and
 * the started services all come from that model, so calling reloadSettings after new settings are
 * saved changes what they return. onCreate records the instance and sets up the Volley client,
 * then registers lifecycle callbacks and a connectivity receiver, and reads the settings last. It
 * also builds shared helpers on demand: an analytics tracker, a Volley image loader with a small
 * memory cache, and a typeface cache.
 */
package net.alsatro.english.base;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.util.LruCache;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.chartbeat.androidsdk.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.lanlenor.volley.base.VolleyClient;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alsatro.english.R;
import net.alsatro.english.controller.LenguageController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.model.settings.Services;
import net.alsatro.english.notification.event.UIEvent;
import net.alsatro.english.ui.dialogs.FeaturePopupDialog;
import net.alsatro.english.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Application object: sets up the network client, logging, the activity lifecycle callbacks, the
 * connectivity events and the analytics and push services, and holds the current settings.
 */
public class AlJazeeraApplication extends Application {

    private static final String TAG = AlJazeeraApplication.class.getSimpleName();
    /**
     * LruCache's default sizeOf counts each entry as one, so this caps the image cache at 50
     * bitmaps, not at a byte size.
     */
    private static final int IMAGE_CACHE_ENTRIES = 50;

    /**
     * Set in onCreate; the static helpers that read it, showMessage(String) and isActivityVisible,
     * rely on onCreate having run.
     */
    private static AlJazeeraApplication sInstance;
    /**
     * Process-wide flag written by setPlayerActive and read by isPlayerActive; this class only
     * stores it.
     */
    private static boolean sPlayerActive;

    /**
     * The feature popup on screen, if any; BaseActivity shows at most one at a time.
     */
    public FeaturePopupDialog popupDialog;

    private ApplicationActivityLifecycleCallbacks mLifecycleCallbacks;
    private SettingsResponseModel mSettingResponse;
    private ImageLoader mImageLoader;
    private com.google.android.gms.analytics.Tracker mTracker;
    /**
     * Limits UAirship.takeOff to one call per process even when reloadSettings runs again; the
     * Chartbeat tracker, by contrast, is set up again on every reload.
     */
    private boolean mPushStarted;
    /**
     * Typefaces keyed by asset file name, filled by setFont.
     */
    private final Map<String, Typeface> mFonts = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the callbacks and receivers registered below can already reach
        // getInstance.
        sInstance = this;
        Timber.plant(new Timber.DebugTree());
        // The endpoint used by the Volley client is chosen by LenguageController when the app
        // starts.
        VolleyClient.getInstance().init(this, new LenguageController().getConfigEndPoint());

        mLifecycleCallbacks = new ApplicationActivityLifecycleCallbacks(this);
        // The same object receives both activity lifecycle and component callbacks, so it needs
        // both registrations.
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        registerComponentCallbacks(mLifecycleCallbacks);

        // Apps targeting API 24+ get connectivity changes only through a receiver registered at
        // run time.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent is not read, so every connectivity broadcast, whether a connection or
                // a loss, becomes the same EventBus event for subscribers to check.
                EventBus.getDefault().post(new UIEvent.OnNetworkConnectivityChange());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Runs last, so services start with the settings saved in an earlier run.
        reloadSettings();
    }

    public static AlJazeeraApplication getInstance() {
        return sInstance;
    }

    /**
     * The settings last saved by SettingsController, or null before the first load.
     */
    public SettingsResponseModel getSettingResponse() {
        return mSettingResponse;
    }

    /**
     * Reads the saved settings again and starts the services that need their keys.
     */
    public void reloadSettings() {
        // Replaces the held model; when nothing is saved it becomes null, no services start and
        // getSettingResponse returns null.
        mSettingResponse = Utils.getSettingPreferences(this);
        // Every level is checked because partial settings are possible; services start only when
        // the whole path exists.
        if (mSettingResponse != null && mSettingResponse.data != null && mSettingResponse.data.services != null) {
            startServices(mSettingResponse.data.services);
        }
    }

    private void startServices(Services services) {
        if (services.charbeat != null) {
            Tracker.setupTracker(services.charbeat.trackerAPIKey, services.charbeat.trackerAPIDomain, this);
        }
        // Needs the production block; test keys are never read here.
        if (!mPushStarted && services.urbanAirship != null && services.urbanAirship.production != null) {
            AirshipConfigOptions options = new AirshipConfigOptions.Builder()
                    .setProductionAppKey(services.urbanAirship.production.appKey)
                    .setProductionAppSecret(services.urbanAirship.production.appSecret)
                    .build();
            UAirship.takeOff(this, options);
            mPushStarted = true;
        }
    }

    /**
     * The value of the ":apikey" path segment of the news endpoints.
     */
    public String getRequestKey() {
        // With api_key "abc" the result is "apikey=abc"; without settings or an api_key, the
        // prefix stands alone.
        String key = "";
        if (mSettingResponse != null && mSettingResponse.data != null && mSettingResponse.data.services != null
                && mSettingResponse.data.services.api != null && mSettingResponse.data.services.api.api_key != null) {
            key = mSettingResponse.data.services.api.api_key;
        }
        return "apikey=" + key;
    }

    /**
     * The settings' rules for the home block, from the tablet or the phone list; null when there
     * are none.
     */
    public Grid.Blocks getPhoneRulesForBlock(String blockId) {
        if (mSettingResponse == null || mSettingResponse.data == null || mSettingResponse.data.grids == null) {
            return null;
        }
        // ScreenController.isTablet picks the list, so a block id present only in the other list
        // yields null.
        List<Grid.Blocks> rules = ScreenController.isTablet()
                ? mSettingResponse.data.grids.tablet : mSettingResponse.data.grids.phone;
        if (rules != null) {
            for (Grid.Blocks blocks : rules) {
                // The first match wins, and a null blockId never matches.
                if (blockId != null && blockId.equals(blocks.blockId)) {
                    return blocks;
                }
            }
        }
        return null;
    }

    /**
     * The last known network location, or null without the location permission.
     */
    public Location getLastLocation() {
        // Only the coarse permission is checked; without it null is returned instead of the
        // platform throwing SecurityException.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation itself may also return null when the provider has no fix yet.
        return locationManager == null ? null : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Synchronized so that two threads asking at the same time still create a single tracker.
     */
    public synchronized com.google.android.gms.analytics.Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // The image loader gets its own request queue, apart from the VolleyClient set up in
            // onCreate.
            RequestQueue queue = Volley.newRequestQueue(this);
            mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                // Bitmaps are keyed by their URL.
                private final LruCache<String, Bitmap> mCache = new LruCache<>(IMAGE_CACHE_ENTRIES);

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    /**
     * The typeface in the asset file fontAssetName; each file is loaded once.
     */
    public Typeface setFont(Context context, String fontAssetName) {
        // A cache miss loads the asset once and stores it; later calls with the same name return
        // the same Typeface.
        Typeface typeface = mFonts.get(fontAssetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            mFonts.put(fontAssetName, typeface);
        }
        return typeface;
    }

    public void sendBroadCast(LocalBroadcastManager localBroadcastManager, Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * True while one of the app's screens is in the foreground.
     */
    public static boolean isActivityVisible() {
        // Delegates to the lifecycle callbacks, and returns false before onCreate has assigned the
        // instance.
        return sInstance != null && sInstance.mLifecycleCallbacks.isNavigatorActivityCreated();
    }

    public static boolean isPlayerActive() {
        return sPlayerActive;
    }

    public static void setPlayerActive(boolean playerActive) {
        sPlayerActive = playerActive;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(String message) {
        // Uses the application context, so it can be called without an activity.
        showMessage(sInstance, message);
    }

    /**
     * True when the last update, stored as milliseconds or as an ISO date, is missing or more than
     * the given minutes old.
     */
    public static boolean allowUpdate(String lastUpdate, int minutes) {
        // A missing or empty value counts as never updated, so the first update is always allowed.
        if (lastUpdate == null || lastUpdate.isEmpty()) {
            return true;
        }
        DateTime last;
        try {
            // A numeric string is read first, as epoch milliseconds.
            last = new DateTime(Long.parseLong(lastUpdate));
        } catch (NumberFormatException e) {
            try {
                // Text that is not a number is parsed as an ISO 8601 date by Joda.
                last = DateTime.parse(lastUpdate);
            } catch (IllegalArgumentException e2) {
                Timber.tag(TAG).e(e2, "Unreadable update date %s", lastUpdate);
                // An unreadable value is treated like a missing one and allows the update.
                return true;
            }
        }
        // With minutes 30, a last update 40 minutes ago gives a limit 10 minutes in the past, so
        // the result is true; a last update 20 minutes ago gives false.
        return last.plusMinutes(minutes).isBeforeNow();
    }
}
