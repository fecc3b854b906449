/*
 * Declares the edition's GET requests as string constants, each annotated with its method, path
 * and content type. SettingsController passes a value such as "API_SETTINGS" to VolleyQuery.find,
 * so that value is the key a request is looked up by. Entries with a host give their own address;
 * the rest give only a path.
 */
package net.alsatro.english.config;

import com.lanlenor.volley.annotations.VolleyRestMethod;

/**
 * Request definitions for the aje edition. Each constant's value equals its own name, so keep the
 * two the same when adding an entry.
 */
public class EnglishEndPoint {
    /**
     * Unlike the other studio paths, this one has no fixed "aje" segment: everything after studio/
     * comes from :value.
     */
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/:value", contentType = "application/json")
    public static final String API_ALTERNATIVE_WATCH = "API_ALTERNATIVE_WATCH";
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/aje/browse/list", contentType = "application/json")
    public static final String API_BROWSE = "API_BROWSE";
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/aje/collection/:id", contentType = "application/json")
    public static final String API_COLLECTIONS = "API_COLLECTIONS";
    /**
     * Has its own host and no :apikey segment, so it is sent outside the edition's API.
     */
    @VolleyRestMethod(host = "http://ip-api.com/", method = "GET", path = "json", contentType = "application/json")
    public static final String API_GEOCODER = "API_GEOCODER";
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/aje/articledetails/:id", contentType = "application/json")
    public static final String API_NEWS_DETAIL = "API_NEWS_DETAIL";
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/aje/stories/top_stories", contentType = "application/json")
    public static final String API_NEWS_FEED = "API_NEWS_FEED";
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/aje/epg/schedule", contentType = "application/json")
    public static final String API_SCHEDULE_NEWS = "API_SCHEDULE_NEWS";
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/aje/search/:search", contentType = "application/json")
    public static final String API_SEARCH = "API_SEARCH";
    /**
     * The host holds the whole address, key included, and no path is given, as with API_SETTINGS
     * below.
     */
    @VolleyRestMethod(host = "https://api.newsapp.example/apikey=API_KEY_PLACEHOLDER/format=json/apps/appv2/aje/keysAndroid/1", method = "GET", contentType = "application/json")
    public static final String API_SERVICES = "API_SERVICES";
    /**
     * SettingsController.loadSettings falls back to a bundled asset when this request fails.
     */
    @VolleyRestMethod(host = "https://api.newsapp.example/apikey=API_KEY_PLACEHOLDER/format=json/apps/appv2/aje/configAndroid/1", method = "GET", contentType = "application/json")
    public static final String API_SETTINGS = "API_SETTINGS";
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/aje/watch/list", contentType = "application/json")
    public static final String API_WATCH = "API_WATCH";
}
