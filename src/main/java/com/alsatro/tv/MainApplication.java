package com.alsatro.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentManager;

import com.alsatro.tv.Dialog.DialogActivity;
import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;
import com.alsatro.tv.InternetConnectivityReceiver.NetworkChangeReceiver;
import com.alsatro.tv.Network.NetworkUtil;
import com.alsatro.tv.analytics.ConvivaHelper;
import com.conviva.api.ProcessObserver;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.telvavan.android.core.ContextCreator;
import net.telvavan.android.core.model.AJCategoryInfo;

import timber.log.Timber;

/**
 * Application object: owns the event bus, the app language, the visibility flag the screens keep
 * current, and the in-memory copies of the last category lists shown, which the screens fall back
 * on when a request fails.
 */
public class MainApplication extends Application {

    public enum PRODUCT_LANGUAGE {
        ENGLISH,
        ARABIC
    }

    /** Default-preferences key of the country code saved by the splash screen. */
    public static final String LAST_SAVED_LOCATION_KEY = "LAST_SAVED_LOCATION";
    /** Default-preferences key of the time (ms) the country code was saved. */
    public static final String LAST_SAVED_LOCATION_TIME_KEY = "LAST_SAVED_LOCATION_TIME";
    /** Sent as the location while no country code has been saved yet. */
    private static final String DEFAULT_LOCATION = "";
    /** Cache key of the home screen's categories. */
    private static final String HOME_CACHE_KEY = "";
    /** System property choosing the language ("en" or "ar"); a build flavour fixes it in a real build. */
    private static final String LANGUAGE_PROPERTY = "tv.language";

    /** Set when the player replaces its item in place; PlaybackOverlayActivity clears it in onStart. */
    public static boolean isActivityRecreated = false;

    private static MainApplication sInstance;
    private static Bus sBus;
    private static boolean sActivityVisible;
    private static boolean sIsBackAllowed = true;
    private static final Map<String, ArrayList<AJCategoryInfo>> sApiCache = new HashMap<>();

    private final Map<String, Typeface> mFonts = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ContextCreator.init(this);
        // Events are also posted from player and timer callbacks, so posting is allowed on any
        // thread; subscribers run on the posting thread.
        sBus = new Bus(ThreadEnforcer.ANY);
        Timber.plant(new Timber.DebugTree());

        ConvivaHelper.initConviva(this);
        ProcessObserver.getInstance().setCallback(new ProcessObserver.Callback() {
            @Override
            public void onAppForeground() {
                ConvivaHelper.reportAppForegroundedToConviva();
            }

            @Override
            public void onAppBackground() {
                ConvivaHelper.reportAppBackgroundedToConviva();
            }
        });
        ProcessObserver.getInstance().register(this);

        // Apps targeting API 24+ get connectivity changes only through a receiver registered at
        // run time.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static MainApplication getInstance() {
        return sInstance;
    }

    public static Bus getBus() {
        return sBus;
    }

    public static Resources getApplicationResource() {
        return sInstance.getResources();
    }

    public static PRODUCT_LANGUAGE getApplicationLanguage() {
        return "ar".equalsIgnoreCase(System.getProperty(LANGUAGE_PROPERTY))
                ? PRODUCT_LANGUAGE.ARABIC : PRODUCT_LANGUAGE.ENGLISH;
    }

    public static boolean isOnline(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    public static void setIsBackAllowed(boolean isBackAllowed) {
        sIsBackAllowed = isBackAllowed;
    }

    /**
     * The country code saved by the splash screen, or an empty code before the first lookup.
     */
    public static String getLocation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_SAVED_LOCATION_KEY, DEFAULT_LOCATION);
    }

    public static void activityResumed() {
        sActivityVisible = true;
    }

    public static void activityPaused() {
        sActivityVisible = false;
    }

    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    /**
     * Stores a copy of the categories last shown under key: "" for the home screen, a programme's
     * guid for its screen.
     */
    public static void updateApplicationApiCache(ArrayList<AJCategoryInfo> categories, String key) {
        sApiCache.put(key, new ArrayList<>(categories));
    }

    /** A copy of the home screen's cached categories, or null when none are cached. */
    public static ArrayList<AJCategoryInfo> getCachedApiData() {
        return getCachedApiDataForShow(HOME_CACHE_KEY);
    }

    /** A copy of the categories cached for the programme guid, or null when none are cached. */
    public static ArrayList<AJCategoryInfo> getCachedApiDataForShow(String guid) {
        ArrayList<AJCategoryInfo> cached = sApiCache.get(guid);
        if (cached == null || cached.isEmpty()) {
            return null;
        }
        return new ArrayList<>(cached);
    }

    /**
     * Shows the error screen over the whole activity. It goes on the back stack, because its
     * buttons leave it by popping the back stack.
     */
    public static void showErrorFragment(BrowseErrorFragment.ERROR_TYPE errorType, FragmentManager fragmentManager, boolean showTitle) {
        BrowseErrorFragment errorFragment = new BrowseErrorFragment();
        errorFragment.setErrorType(errorType);
        errorFragment.setShouldShowAppTitle(showTitle);
        fragmentManager.beginTransaction()
                .add(android.R.id.content, errorFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the one-button dialog screen with the given text as its description.
     */
    public static void SHOW_OK_DIALOG_WITH_DESC(Activity activity, int stringRes) {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra(DialogActivity.DIALOG_DESC_INTENT_KEY, activity.getString(stringRes));
        activity.startActivity(intent);
    }

    /**
     * The typeface in the asset file fontAssetName; each file is loaded once.
     */
    public Typeface setFont(Context context, String fontAssetName) {
        Typeface typeface = mFonts.get(fontAssetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            mFonts.put(fontAssetName, typeface);
        }
        return typeface;
    }
}
