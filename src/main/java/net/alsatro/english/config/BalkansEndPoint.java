/*
 * Declares one string key per remote GET request, laid out like the Arabic endpoint set. Every
 * fixed studio path uses the ajb segment in place of aja, and there is one extra key,
 * API_LATEST_FEED. Each constant's value is its own name. Its VolleyRestMethod annotation gives
 * the method, a path template or host, and a JSON content type.
 */
package net.alsatro.english.config;

import com.lanlenor.volley.annotations.VolleyRestMethod;

public class BalkansEndPoint {

    /**
     * The :value segment stands for everything after studio/, so the caller chooses the section
     * and must include any ajb prefix itself.
     */
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/:value", contentType = "application/json")
    public static final String API_ALTERNATIVE_WATCH = "API_ALTERNATIVE_WATCH";

    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/ajb/browse/list", contentType = "application/json")
    public static final String API_BROWSE = "API_BROWSE";

    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/ajb/collection/:id", contentType = "application/json")
    public static final String API_COLLECTIONS = "API_COLLECTIONS";

    /**
     * Uses the same geolocation host and json path as the Arabic set, with no :apikey and no
     * region segment.
     */
    @VolleyRestMethod(host = "http://ip-api.com/", method = "GET", path = "json", contentType = "application/json")
    public static final String API_GEOCODER = "API_GEOCODER";

    /**
     * This is the only key absent from the Arabic set; it reads storiesv2/latest, whereas
     * API_NEWS_FEED reads stories/top_stories.
     */
    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/ajb/storiesv2/latest", contentType = "application/json")
    public static final String API_LATEST_FEED = "API_LATEST_FEED";

    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/ajb/articledetails/:id", contentType = "application/json")
    public static final String API_NEWS_DETAIL = "API_NEWS_DETAIL";

    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/ajb/stories/top_stories", contentType = "application/json")
    public static final String API_NEWS_FEED = "API_NEWS_FEED";

    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/ajb/epg/schedule", contentType = "application/json")
    public static final String API_SCHEDULE_NEWS = "API_SCHEDULE_NEWS";

    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/ajb/search/:search", contentType = "application/json")
    public static final String API_SEARCH = "API_SEARCH";

    /**
     * The whole URL, key and format included, sits in host with no path, like API_SETTINGS below;
     * both sit under appv2 instead of studio.
     */
    @VolleyRestMethod(host = "https://api.newsapp.example/apikey=API_KEY_PLACEHOLDER/format=json/apps/appv2/ajb/keysAndroid/1", method = "GET", contentType = "application/json")
    public static final String API_SERVICES = "API_SERVICES";

    @VolleyRestMethod(host = "https://api.newsapp.example/apikey=API_KEY_PLACEHOLDER/format=json/apps/appv2/ajb/configAndroid/1", method = "GET", contentType = "application/json")
    public static final String API_SETTINGS = "API_SETTINGS";

    @VolleyRestMethod(method = "GET", path = ":apikey/format=json/apps/studio/ajb/watch/list", contentType = "application/json")
    public static final String API_WATCH = "API_WATCH";
}
