/*
 * Decides whether cached settings and cached video-location data are old enough to refresh, by
 * comparing a timestamp saved in preferences with a day count taken from the loaded settings
 * response. Both public checks read their timestamp, read their expiry days, and feed them to
 * cacheHasExpired.
 */
package net.alsatro.english.controller;

import android.content.Context;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.model.Cache;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.util.PreferenceHelper;

import org.joda.time.DateTime;
import org.joda.time.Days;

import timber.log.Timber;

public final class CacheExpirationController {
    private static final String TAG = CacheExpirationController.class.getSimpleName();

    private CacheExpirationController() {
    }

    /**
     * Counts whole days from saved to now; saved 3 days ago with a 2-day expiry gives 3 >= 2, so
     * expired, and an expiry of 0 reports expired for any saved time not in the future.
     */
    static boolean cacheHasExpired(DateTime saved, int daysCacheExpiration) {
        return Days.daysBetween(saved, DateTime.now()).getDays() >= daysCacheExpiration;
    }

    public static boolean cacheSettingHasExpired(Context context) {
        Timber.tag(TAG).d("cacheSettingHasExpired");
        DateTime dateTime = getLastDateSaveSetting(context, "LAST_DATE_SETTING");
        int daysCache = getDaysCacheExpirationForSetting();
        return cacheHasExpired(dateTime, daysCache);
    }

    public static boolean cacheVideoHasExpired(Context context) {
        Timber.tag(TAG).d("cacheVideoHasExpired");
        // The video check reads the timestamp GeoBlockController writes when it stores the user's
        // country.
        DateTime dateTime = getLastDateSaveSetting(context, "USER_LOCATION_SAVE");
        int daysCache = getDaysCacheExpirationForVideo();
        return cacheHasExpired(dateTime, daysCache);
    }

    private static int getDaysCacheExpirationForSetting() {
        Timber.tag(TAG).d("getDaysCacheExpirationForSetting");
        SettingsResponseModel responseModel = AlJazeeraApplication.getInstance().getSettingResponse();
        if (responseModel == null || responseModel.data == null) {
            // Missing settings or cache data fall back to a one-day expiry, as in the video
            // variant.
            return 1;
        }
        Cache cache = responseModel.data.cache;
        if (cache == null) {
            return 1;
        }
        return cache.expiration.days;
    }

    private static int getDaysCacheExpirationForVideo() {
        Timber.tag(TAG).d("getDaysCacheExpirationForVideo");
        SettingsResponseModel responseModel = AlJazeeraApplication.getInstance().getSettingResponse();
        int days = 1;
        if(responseModel != null && responseModel.data != null) {
            Cache cache = responseModel.data.access.video.cache;
            if (cache != null) {
                days = cache.expiration.days;
            }

        }
        return days;
    }

    private static DateTime getLastDateSaveSetting(Context context, String pref_key) {
        Timber.tag(TAG).d("getLastDateSaveSetting");

        long lastTimestamp = PreferenceHelper.getLongPreference(pref_key, context);
        // No stored timestamp (0 or less) yields one day ago, so with the one-day default the
        // cache counts as expired at once: daysBetween gives 1 and 1 >= 1.
        return lastTimestamp > 0 ? new DateTime(lastTimestamp) : DateTime.now().minusDays(1);
    }
}
