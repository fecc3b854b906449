/*
 * Describes the JSON settings document as plain Gson-bound fields. It runs from a top-level
 * envelope (lastUpdate, status, data) down to nested groups for access rules, ad placements,
 * menus, survey prompts, the app-update notice, view styling and the support contact. Gson fills
 * the fields through their SerializedName keys, so a Java name can differ from its key, but
 * changing a key string breaks the mapping. There is no logic: callers walk the public fields, for
 * example data.ads.sizes.phone.article. Any object missing from the JSON is left null, so each
 * step of such a chain can be null.
 */
package net.alsatro.english.model.responses;

import com.google.android.gms.ads.AdSize;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import net.alsatro.english.model.Cache;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.model.settings.MenuItem;
import net.alsatro.english.model.settings.Services;
import net.alsatro.english.model.settings.URLS;

public class SettingsResponseModel {
    @SerializedName("lastUpdate") public long lastUpdate;
    @SerializedName("status") public int status;
    /**
     * Holds every settings group; it is null when the response has no data object, and then every
     * data.* path fails.
     */
    @SerializedName("data") public Data data;

    public static class Data {
        @SerializedName("access") public Access access;
        @SerializedName("ads") public Advertisement ads;
        @SerializedName("cache") public Cache cache;
        @SerializedName("grids") public Grid grids;
        /**
         * Written with its full name because java.util.List is imported under the same simple
         * name.
         */
        @SerializedName("lists") public net.alsatro.english.model.settings.List lists;
        @SerializedName("menus") public Menus menus;
        @SerializedName("services") public Services services;
        /**
         * Raw Map: Gson builds nested objects as maps and reads every JSON number as a Double, so
         * a value of 12 comes back as 12.0.
         */
        @SerializedName("styles") public Map styles;
        @SerializedName("support") public Support support;
        @SerializedName("surveyMonkey") public SurveyMonkey surveyMonkey;
        @SerializedName("updateApp") public UpdateApp updateApp;
        @SerializedName("urls") public URLS urls;
        @SerializedName("views") public Views views;
    }

    public static class Access {
        @SerializedName("video") public Video video;
    }

    public static class Video {
        @SerializedName("cache") public Cache cache;
        /**
         * Keys and values are whatever strings the JSON carries; the map is null, not empty, when
         * the key is absent.
         */
        @SerializedName("geoBlockedCountries") public Map<String, String> geoBlockedCountries;
    }

    public static class Advertisement {
        /**
         * These keys start with an upper-case letter, unlike most settings keys, and Gson matching
         * is case-sensitive, so they must match the JSON exactly; there is one AdUnit per section
         * key.
         */
        @SerializedName("Article") public AdUnit article;
        @SerializedName("Browse") public AdUnit browse;
        @SerializedName("Collection") public AdUnit collection;
        @SerializedName("commonUrls") public CommonUrls commonUrls;
        @SerializedName("Documentaries") public AdUnit documentaries;
        @SerializedName("Features") public AdUnit features;
        @SerializedName("LatestNews") public AdUnit latestNews;
        @SerializedName("Opinion") public AdUnit opinion;
        @SerializedName("prefix") public Prefix prefix;
        @SerializedName("Shows") public AdUnit shows;
        @SerializedName("sizes") public Sizes sizes;
        @SerializedName("TopStories") public AdUnit topStories;
        @SerializedName("videoAds") public VideoAds videoAds;
        @SerializedName("Watch") public AdUnit watch;

        /**
         * Missing numeric keys default to 0 and enabled defaults to false, so an absent unit block
         * is null but an empty one is simply disabled.
         */
        public static class AdUnit {
            @SerializedName("elementsToSkip") public int elementsToSkip;
            @SerializedName("enabled") public boolean enabled;
            @SerializedName("size") public String size;
            @SerializedName("startingPosition") public int startingPosition;
            @SerializedName("url") public String url;
            /**
             * Has no SerializedName, so Gson binds it only from a key literally named adSize; it
             * is separate from the size string above.
             */
            public AdSize adSize;
        }

        public static class CommonUrls {
            /**
             * These keys contain spaces and ampersands, and one starts with a digit, none of which
             * is legal in a Java name, so the fields carry an underscore prefix and the real key
             * lives only in the annotation.
             */
            @SerializedName("101 East") public String _101East;
            @SerializedName("Africa") public String _Africa;
            @SerializedName("Al Jazeera World") public String _AlJazeeraWorld;
            @SerializedName("Arts & Culture") public String _ArtCulture;
            @SerializedName("Asia") public String _Asia;
            @SerializedName("Business & Economy") public String _BusinessEconomy;
            @SerializedName("Counting the Cost") public String _CountingtheCost;
            @SerializedName("earthrise") public String _EarthRise;
            @SerializedName("Empire") public String _Empire;
            @SerializedName("Environment") public String _Environment;
            @SerializedName("Europe") public String _Europe;
            @SerializedName("Head to Head") public String _HeadtoHead;
            @SerializedName("Health") public String _Health;
            @SerializedName("Human Rights") public String _HumanRights;
            @SerializedName("Humanitarian crises") public String _Humanitariancrises;
            @SerializedName("Inside Story") public String _InsideStory;
            @SerializedName("Media") public String _Media;
            @SerializedName("Middle East") public String _MiddleEast;
            @SerializedName("People & Power") public String _PeoplePower;
            @SerializedName("Poverty & Development") public String _PovertyDevelopment;
            @SerializedName("Science & Technology") public String _ScienceTechnology;
            @SerializedName("Sport") public String _Sport;
            @SerializedName("The Listening Post") public String _TheListeningPost;
            @SerializedName("US & Canada") public String _USCanada;
            @SerializedName("UpFront") public String _UpFront;
            @SerializedName("War & Conflict") public String _WarConflict;
            @SerializedName("Witness") public String _Witness;
            /**
             * The article key here is lower case while the section keys around it are capitalized;
             * a JSON key spelled Article would not bind to this field.
             */
            @SerializedName("article") public String article;
            @SerializedName("Browse") public String browse;
            @SerializedName("defaultArticle") public String defaultArticle;
            @SerializedName("defaultCollection") public String defaultCollection;
            @SerializedName("Documentaries") public String documentaries;
            @SerializedName("Features") public String features;
            @SerializedName("LatestNews") public String latestNews;
            @SerializedName("Opinion") public String opinion;
            @SerializedName("Shows") public String shows;
            @SerializedName("TopStories") public String topStories;
            @SerializedName("Watch") public String watch;
        }

        public static class Prefix {
            @SerializedName("phone") public String phone;
            @SerializedName("tablet") public String tablet;
        }

        public static class Sizes {
            @SerializedName("phone") public Size phone;
            @SerializedName("tablet") public Size tablet;

            public static class Size {
                @SerializedName("article") public String article;
                @SerializedName("collection") public String collection;
                /**
                 * default is a Java keyword, so the field is named defaultSize.
                 */
                @SerializedName("default") public String defaultSize;
                @SerializedName("tabs") public String tabs;
            }

        }

        public static class VideoAds {
            @SerializedName("liveStream") public String liveStream;
            @SerializedName("shows") public String shows;
            @SerializedName("vod") public String vod;
        }


    }

    public static class Menus {
        @SerializedName("main") public java.util.List<MenuItem> main;
        @SerializedName("more") public java.util.List<MenuItem> more;
        @SerializedName("profile") public java.util.List<MenuItem> profile;
    }

    public static class SurveyMonkey {
        /**
         * The intervals are kept as the raw JSON strings, so any numeric use needs parsing and
         * must cope with null.
         */
        @SerializedName("afterAcceptInterval") public String afterAcceptInterval;
        @SerializedName("afterDeclineInterval") public String afterDeclineInterval;
        @SerializedName("afterInstallInterval") public String afterInstallInterval;
        @SerializedName("alertBodyText") public String alertBodyText;
        @SerializedName("alertTitleText") public String alertTitleText;
        @SerializedName("collectorHash") public CollectorHash collectorHash;
    }

    public static class CollectorHash {
        @SerializedName("android") public String android;
    }

    public static class UpdateApp {
        /**
         * Same type as its owner: the JSON nests an android object with the same keys, so platform
         * values sit one level down, as in data.updateApp.android.shouldUpdate. The outer fields
         * stay false or null unless the top level carries them too.
         */
        @SerializedName("android") public UpdateApp android;
        @SerializedName("shouldUpdate") public boolean shouldUpdate;
        @SerializedName("version") public String version;
    }

    public static class Views {
        @SerializedName("navigationBar") public NavigationBar navigationBar;


        public static class NavigationBar {
            @SerializedName("title") public Title title;


            public static class Title {
                @SerializedName("style") public String style;
            }
        }
    }

    public static class Support {
        @SerializedName("supportEmail") public String supportEmail;
    }
}
