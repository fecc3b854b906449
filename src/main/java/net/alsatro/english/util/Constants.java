/*
 * Collects the shared names and numbers that other code refers to by constant rather than by
 * literal. These are integer item type codes, string keys for bundles, preferences, JSON fields,
 * navigation and analytics events, and small groups of related values in nested interfaces,
 * classes and enums. The only mutable state is the VideoAutoPlay lookup table, which is filled
 * once when that enum is first initialized and only read afterwards. Every primitive and String
 * constant here is static final with a literal value, so the compiler copies it into each class
 * that uses it, and those classes must be rebuilt after a value changes.
 */
package net.alsatro.english.util;

import android.util.SparseArray;

/**
 * Every member is static, so members are reached as Constants.NAME, and each nested group adds one
 * qualifier, as in Constants.EVENTS.VIDEO_EVENTS.KEY_EVENT_VIDEO_STARTED.
 */
public class Constants {
    /**
     * The ITEM_TYPE_ and ITEM_TAB_ codes together take every value from 0 to 59 exactly once,
     * though not in declaration order, and ITEM_TYPE_NULL sits at -1; a new code should take 60 or
     * above so that no two codes share a number.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_DEFAULT_LARGE = 1;
    public static final int ITEM_TYPE_PICTURE_GALLERY_LARGE = 2;
    public static final int ITEM_TYPE_DEFAULT_COLLECTION_SMALL = 3;
    public static final int ITEM_TYPE_OPINION_LARGE = 4;
    /**
     * Holds the same text as KeysBundleArticleDetail.TOPIC_TITLE, so either constant names the
     * same key.
     */
    public static final String TOPIC_TITLE = "TOPIC_TITLE";
    public static final String SEARCH_NAME = "SEARCH_NAME";
    public static final String ARTICLE_YOUTUBE_VIDEO_ID = "YoutubeVideoID";
    /**
     * Declared among the string keys but part of the item type sequence, filling value 5 between
     * ITEM_TYPE_OPINION_LARGE (4) and ITEM_TYPE_REPORTERS_NOTEBOOK_LARGE (6).
     */
    public static final int ITEM_TYPE_PROGRAM_EPISODE_LARGE = 5;
    public static final String ARTICLE_CAPTION = "caption";

    public static final String VIEW_ALL_COLLECTION_JSON = "json";

    public static final int ITEM_TYPE_REPORTERS_NOTEBOOK_LARGE = 6;
    public static final int ITEM_TYPE_DEFAULT_SMALL = 7;
    public static final int ITEM_TYPE_OPINION_SMALL = 8;
    public static final int ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL = 9;
    public static final int ITEM_TYPE_PICTURE_GALLERY_SMALL = 10;
    public static final int ITEM_TYPE_DEFAULT_SMALL_NO_PIC = 11;
    public static final int ITEM_TYPE_OPINION_SMALL_NO_PIC = 12;
    public static final int ITEM_TYPE_PROGRAM_EPISODE_SMALL_NO_PIC = 13;
    public static final int ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL_NO_PIC = 14;
    public static final int ITEM_TYPE_PICTURE_GALLERY_SMALL_NO_PIC = 15;
    public static final int ITEM_TYPE_DEVELOPING_STORY_LARGE = 16;

    /**
     * A yes/no flag encoded as 1 or 0; any other int equals neither constant.
     */
    public static final int IS_COLLECTION_TRUE = 1;
    public static final int IS_COLLECTION_FALSE = 0;


    /**
     * NAVIGATION_VIEW_COLLECTION and COLLECTION_TYPE both hold "collection", so comparing a string
     * cannot tell which of the two constants produced it.
     */
    public static final String NAVIGATION_VIEW_COLLECTION = "collection";
    public static final String COLLECTION_TYPE = "collection";
    public static final String ARTICLE_CURRENT_INDEX = "current_index";
    /**
     * Same text as KeysBundleArticleDetail.DATASOURCE, and ARTICLE_SECTION_TITLE below is
     * "sectionTitle" while KeysBundleArticleDetail.SECTION_TITLE is "SECTION_TITLE", so only the
     * first pair can be used interchangeably.
     */
    public static final String ARTICLE_DATASOURCE = "datasource";
    public static final String ARTICLE_SECTION = "section";
    public static final String ARTICLE_SECTION_TITLE = "sectionTitle";
    public static final String ARTICLE_GUIDS = "guids";

    public static final String ARTICLE_THUMBNAIL = "thumbnail";
    public static final String ARTICLE_LARGE_THUMBNAIL = "largeThumbnail";
    public static final String ARTICLE_SMALL_THUMBNAIL = "smallThumbnail";
    public static final String ARTICLE_TITLE = "title";
    public static final String ARTICLE_HEADER = "header";
    /**
     * The key text is "contentType", whatever the constant's name suggests.
     */
    public static final String ARTICLE_MEDIA_TYPE = "contentType";

    /**
     * String equality is exact, so each key must be spelled the same wherever it is written and
     * read.
     */
    public static final String APP_NEWS_LATEST = "APP_NEWS_LATEST";
    public static final String APP_HOME_UPDATE = "APP_HOME_UPDATE";
    public static final String APP_WATCH_ARTICLE = "APP_WATCH_ARTICLE";
    public static final String APP_BLOCK_WATCH_ARTICLE = "APP_BLOCK_WATCH_ARTICLE";
    /**
     * The stored text is "APP_HOME_DATE_UPDATE", not the constant's name, so a lookup through this
     * constant and one through the literal "APP_HOME_DATE_UPDATE" reach the same entry.
     */
    public static final String APP_WATCH_DATE_UPDATE = "APP_HOME_DATE_UPDATE";
    public static final String APP_NEWS_ARTICLE = "APP_NEWS_ARTICLE";
    public static final String APP_SETTING_STATUS_EXPIRED = "APP_SETTING_STATUS_EXPIRED";
    public static final String APP_ONBOARDING = "APP_ONBOARDING";

    public static final String APP_LATEST_ARTICLE_OLD_CONTENT = "APP_LATEST_ARTICLE_OLD_CONTENT";
    public static final String APP_NEWS_ARTICLE_OLD_CONTENT = "APP_NEWS_ARTICLE_OLD_CONTENT";
    public static final String APP_SETTINGS_NOTIFICATION = "APP_SETTINGS_NOTIFICATION";
    /**
     * The text is "APP_SETTINGS_GRID"; the constant's name does not appear in the value.
     */
    public static final String APP_SETTINGS_DATA = "APP_SETTINGS_GRID";

    public static final String ARTICLE_PUBLISHER_ID = "publisherId";

    /**
     * TIME_TYPE reads "pubDateTimestamp", while PUD_DATE_TYPE and ARTICLE_TIME_TYPE both read
     * "pubDate", so those two are interchangeable and the first is a separate key.
     */
    public static final String TIME_TYPE = "pubDateTimestamp";
    public static final String PUD_DATE_TYPE = "pubDate";
    public static final String LAST_UPDATED_DATE_TYPE = "lastupdateddate";

    public static final String IMAGE_TYPE = "image";
    public static final String GALLERY_TYPE = "gallery";
    public static final String AUTHORS_TYPE = "authors";
    public static final String AUTHOR_TYPE = "author";
    /**
     * These two share the "In-Article-" prefix with IMAGE_IN_ARTICLE_TYPE, VIDEO_IN_ARTICLE_TYPE
     * and EMBED_IN_ARTICLE_TYPE further down, and case matters, as in "In-Article-image" versus
     * "In-Article-Video".
     */
    public static final String SOCIAL_EMBED_IN_ARTICLE_TYPE = "In-Article-SocialEmbed";
    public static final String SOCIAL_EMBED_IFRAME_IN_ARTICLE_TYPE = "In-Article-Iframe";
    public static final String IMAGE_VIEW_URLS = "urls";
    /**
     * Same text as ARTICLE_CAPTION, so both constants name one key.
     */
    public static final String IMAGE_VIEW_CAPTION = "caption";
    public static final String IMAGE_VIEW_POSITION = "position";
    public static final String VIDEO_TYPE = "video";
    public static final String SUBTITLE_TYPE = "subtitle";
    public static final String PARAGRAPH_TYPE = "paragraph";
    public static final String PARAGRAPH_TYPE_TEXT = "text";

    public static final String PASSWORD_DEFAULT_SOCIAL = "<DEFAULT_SOCIAL_PASSWORD>";

    public static final String USER_DELETE_FAVORITE = "USER_DELETE_FAVORITE";

    public static final String QUOTES_TYPE = "quote";
    public static final String ITEM_CONTENT_TYPE = "item";
    public static final String SUMMARY_TYPE = "summary";

    public static final String SOURCE_TYPE = "source";
    public static final String ARTICLE_KEY = "article";

    /**
     * The error and refresh flags come in pairs for browse, watch and news, each spelled the same
     * as its constant name.
     */
    public static final String BROWSE_ERROR_FLAG = "BROWSE_ERROR_FLAG";
    public static final String REFRESH_BROWSE_FLAG = "REFRESH_BROWSE_FLAG";
    public static final String WATCH_ERROR_FLAG = "WATCH_ERROR_FLAG";
    public static final String REFRESH_WATCH_FLAG = "REFRESH_WATCH_FLAG";
    public static final String NEWS_ERROR_FLAG = "NEWS_ERROR_FLAG";
    public static final String REFRESH_NEWS_FLAG = "REFRESH_NEWS_FLAG";
    public static final String ERROR_DATA_RESPONSE= "ERROR_DATA_RESPONSE";
    public static final String WATCH_DATA_RESPONSE= "WATCH_DATA_RESPONSE";
    public static final String BROWSE_DATA_RESPONSE= "BROWSE_DATA_RESPONSE";


    public static final String ARTICLE_URL = "url";
    public static final String ARTICLE_FULL_URL = "fullURL";
    public static final String ARTICLE_SHARE_URL = "shareURL";

    /**
     * The case differs across these names, as in "Search", "Follow" and "UnFollow" against
     * "share", "sign_up" and "sign_out", and equals() is case sensitive, so "search" would not
     * match FEATURE_SEARCH.
     */
    public static final String FEATURE_SEARCH = "Search";
    public static final String FEATURE_FOLLOW = "Follow";

    public static final String FEATURE_UNFOLLOW = "UnFollow";

    public static final String INTENT_KEY_ARTICLE_ID = "articleId";
    public static final String INTENT_KEY_ARTICLE_TITLE = "articleTitle";

    public static final String INTENT_KEY_VIDEO_ID= "videoId";
    public static final String INTENT_KEY_VIDEO_TITLE = "videoTitle";
    public static final String INTENT_KEY_VIDEO_URL = "videoUrl";

    public static final String FEATURE_SHARE = "share";

    public static final String FEATURE_SIGN_UP = "sign_up";
    public static final String FEATURE_SIGN_OUT = "sign_out";

    /**
     * Plain lowercase size names; none of them equals another, so a switch on these strings has no
     * duplicate cases.
     */
    public static final String AD_SIZE_MEDIUM = "medium";
    public static final String AD_SIZE_SMALL = "small";
    public static final String AD_SIZE_LEADERBOARD = "leaderboard";

    public static final String AD_TYPE = "ad";
    /**
     * Holds display text with a space, matched only by that exact string.
     */
    public static final String ALL_SHOWS_TITLE = "All Shows";

    //User Profile

    public static final String USER_SIGN_IN_STATUS = "USER_SIGN_IN_STATUS";

    /**
     * Each user key spells out its own constant name in upper case with underscores.
     */
    public static final String USER_INFORMATION = "USER_INFORMATION";

    public static final String USER_TOPICS_NUMBER = "USER_TOPICS_NUMBER";

    /**
     * The PREF_ in the names is not part of the text, so the keys read "APP_BROWSE_DATE_UPDATE"
     * and "APP_BROWSE_ARTICLE".
     */
    public static final String PREF_APP_BROWSE_DATE_UPDATE = "APP_BROWSE_DATE_UPDATE";
    public static final String PREF_APP_BROWSE_ARTICLE = "APP_BROWSE_ARTICLE";
    public static final String SAHRE_DIALOG_KEY = "SAHRE_DIALOG_KEY";

    /**
     * The story types are title-case phrases with spaces and, in one case, an apostrophe; a match
     * needs the exact text, so "reporter's notebook" does not equal STORY_TYPE_REPORTERS_NOTEBOOK.
     */
    public static final String STORY_TYPE_BREAKING_NEWS = "Breaking News";
    public static final String STORY_TYPE_OPINION = "Opinion";
    public static final String STORY_TYPE_DEVELOPING_STORY = "Developing Story";
    public static final String STORY_TYPE_VIDEO = "Video";
    public static final String STORY_TYPE_NEWS = "News";
    public static final String STORY_TYPE_REPORTERS_NOTEBOOK= "Reporter's Notebook";
    public static final String STORY_TYPE_PROGRAMME_EPISODE= "Programme Episode";
    public static final String ARTICLE_CATEGORY = "category";


    /**
     * The same text as INTENT_KEY_VIDEO_ID, so both constants name one key.
     */
    public static final String ARTICLE_VIDEO_ID = "videoId";
    public static final String ARTICLE_VIDEO_DURATION = "duration";
    /**
     * The same text as ARTICLE_SKIP_BLOCKED further down.
     */
    public static final String ARTICLE_VIDEO_SKIP_BLOCKED = "skipBlocked";
    public static final String ARTICLE_BODY = "body";
    public static final String ARTICLE_CONTENT = "content";
    public static final String ARTICLE_NAME = "name";
    public static final String ARTICLE_GUID = "guid";
    /**
     * The key text is exactly "quoted-auther", and any data read through this constant must use
     * that spelling letter for letter.
     */
    public static final String ARTICLE_AUTHOR_NAME = "quoted-auther";
    /**
     * ARTICLE_PICTURE_TYPE is the single word "picture", while ARTICLE_PICTURE is the phrase
     * "Picture Gallery", so the two never match each other.
     */
    public static final String ARTICLE_PICTURE_TYPE = "picture";
    public static final String ARTICLE_PICTURE = "Picture Gallery";
    public static final String ARTICLE_IMAGES = "images";
    public static final String ARTICLE_KEYWORDS = "keywords";
    public static final String ARTICLE_IMAGE_URL = "imageURL";
    /**
     * The ITEM_TAB_ codes run without gaps from 19 to 52, grouped mostly by story kind; the last
     * three (50 to 52) were appended after ITEM_TAB_TRENDING_STORY instead of beside their kind.
     */
    public static final int ITEM_TAB_BREAKING_NEWS_MEDIUM = 19;
    public static final int ITEM_TAB_BREAKING_NEWS_XLARGE = 20;
    public static final int ITEM_TAB_DEVELOPING_STORY_LARGE = 21;
    public static final int ITEM_TAB_DEVELOPING_STORY_MEDIUM = 22;
    public static final int ITEM_TAB_DEVELOPING_STORY_XLARGE = 23;
    public static final int ITEM_TAB_FEATURE_TOPIC_STORY = 24;
    public static final int ITEM_TAB_NEWS_LARGE = 25;
    public static final int ITEM_TAB_NEWS_MEDIUM = 26;
    public static final int ITEM_TAB_NEWS_NOIMAGE = 27;
    public static final int ITEM_TAB_NEWS_SMALL = 28;
    public static final int ITEM_TAB_NEWS_XLARGE = 29;
    public static final int ITEM_TAB_OPINION_MEDIUM = 30;
    public static final int ITEM_TAB_OPINION_NOIMAGE = 31;
    public static final int ITEM_TAB_OPINION_SMALL = 32;
    public static final int ITEM_TAB_OPINION_XLARGE = 33;
    public static final int ITEM_TAB_PICTURE_GALLERY_MEDIUM = 34;
    public static final int ITEM_TAB_PICTURE_GALLERY_NOIMAGE = 35;
    public static final int ITEM_TAB_PICTURE_GALLERY_SMALL = 36;
    public static final int ITEM_TAB_PICTURE_GALLERY_XLARGE = 37;
    public static final int ITEM_TAB_PICTURE_GALLERY_LARGE = 38;
    public static final int ITEM_TAB_PROGRAM_EPISODE_LARGE = 39;
    public static final int ITEM_TAB_PROGRAM_EPISODE_MEDIUM = 40;
    public static final int ITEM_TAB_PROGRAM_EPISODE_NOIMAGE = 41;
    public static final int ITEM_TAB_PROGRAM_EPISODE_SMALL = 42;
    public static final int ITEM_TAB_PROGRAM_EPISODE_XLARGE = 43;
    public static final int ITEM_TAB_REPORTERS_NOTEBOOK_MEDIUM = 44;
    public static final int ITEM_TAB_REPORTERS_NOTEBOOK_NOIMAGE = 45;
    public static final int ITEM_TAB_REPORTERS_NOTEBOOK_SMALL = 46;
    public static final int ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE = 47;
    public static final int ITEM_TAB_TOP_TOPIC = 48;
    public static final int ITEM_TAB_TRENDING_STORY= 49;
    public static final int ITEM_TAB_REPORTERS_NOTEBOOK_LARGE = 50;
    public static final int ITEM_TAB_OPINION_LARGE = 51;
    public static final int ITEM_TAB_DEVELOPING_STORY_SMALL = 52;

    /**
     * The ITEM_TYPE_ sequence resumes here at 53 to 59, while the two codes declared just below,
     * 18 and 17, fill the gap between ITEM_TYPE_DEVELOPING_STORY_LARGE (16) and the first
     * ITEM_TAB_ code (19).
     */
    public static final int ITEM_TYPE_PROGRAM_EPISODE_SMALL_WHITE = 53;
    public static final int ITEM_TYPE_DEVELOPING_STORY_SMALL = 54;
    public static final int ITEM_TYPE_QID_STORY_LARGE= 55;
    public static final int ITEM_TYPE_QID_STORY_SMALL= 56;
    public static final int ITEM_TYPE_QID_STORY_LIVE= 57;
    public static final int ITEM_TYPE_PROGRAM_EPISODE_SMALL_BLACK= 18;
    public static final int ITEM_TYPE_BREAKING_NEWS_LARGE= 17;
    public static final int ITEM_TYPE_GTS_DEFAULT_LARGE= 58;
    public static final int ITEM_TYPE_GTS_DEVELOPING_STORY_LARGE= 59;

    public static final String ARTICLE_STORY_TYPE = "storyType";

    public static final String ARTICLE_OBJECT = "object";
    /**
     * Holds the short text "YTvideo".
     */
    public static final String YOUTUBE_VIDEO_IN_HEADER = "YTvideo";
    public static final String GALLERY_IN_HEADER_TYPE = "GALLERY_IN_HEADER_TYPE";
    public static final String AUTHORS_IN_FOOTER_TYPE = "AUTHORS_IN_FOOTER_TYPE";
    /**
     * Case inside these values is significant: "image" is lowercase, while "Video" and "Embed"
     * start with a capital.
     */
    public static final String IMAGE_IN_ARTICLE_TYPE = "In-Article-image";
    public static final String VIDEO_IN_ARTICLE_TYPE = "In-Article-Video";
    public static final String EMBED_IN_ARTICLE_TYPE = "In-Article-Embed";
    public static final String BREAK_TYPE = "break";
    /**
     * Same text as ARTICLE_TITLE.
     */
    public static final String TITLE_TYPE = "title";
    public static final String ARTICLE_CDATA_SECTION = "#cdata-section";
    public static final String ARTICLE_TIME_TYPE = "pubDate";
    public static final String ARTICLE_CONTAINER_TYPE= "ARTICLE_CONTAINER_TYPE";
    public static final String ARTICLE_OFFLINE_DATA= "offline_data";

    /**
     * PLACE_GUID and PLACE_NAME hold the same text as ARTICLE_GUID and ARTICLE_NAME, so they name
     * the same keys.
     */
    public static final String PLACE_GUID = "guid";
    public static final String PLACE_NAME = "name";
    public static final String ARTICLE_TOP_TOPIC = "Top Topics";


    /**
     * These four keys are camel case or lowercase words, as in "suggestedArticles", and must be
     * matched with that exact casing.
     */
    public static final String OTHER_TOPIC_TYPE = "otherTopics";
    public static final String PLACE_TYPE = "places";
    public static final String PEOPLE_TYPE = "people";
    public static final String SUGESTED_ARTICLE_TYPE = "suggestedArticles";

    /**
     * The key text differs from the constant names, as in "USER_ONBOARD" for
     * KEY_USER_ONBOARDING_STATUS and "FEATURE_POPUP" for KEY_USER_SEEN_FEATURE_POPUP.
     */
    public static final String KEY_USER_ONBOARDING_STATUS = "USER_ONBOARD";
    public static final String KEY_USER_SEEN_FEATURE_POPUP = "FEATURE_POPUP";
    public static final String KEY_USER_SEEN_UPDATE_POPUP = "UPDATE_POPUP";
    public static final String KEY_USER_ACCEPT_POLICY = "USER_ACCEPT_POLICY";

    public static final String IS_MODAL = "IS_MODAL";
    public static final String PUSH_NOTIFICATION_CHANNEL_URBAN_AIRSHIP = "notification_channel_ua";

    public static final String SUPPORT_EMAIL = "mobile.support@newsapp.example";
    public static final String RERFRESH_DATE = "refresh_date";
    public static final String PREF_LAST_DATE_SAVE_LOCATION = "USER_LOCATION_SAVE";
    public static final String PREF_LAST_DATE_SAVE_SETTING = "LAST_DATE_SETTING";

    /**
     * MY_FEED_NAV has the same text as VIEW.MY_FEED; NOTIFICATION_NAV is the singular
     * "Notification".
     */
    public static final String NOTIFICATION_NAV = "Notification";
    public static final String MY_FEED_NAV = "My Feed";

    public static final String PREF_APP_SERVICES = "APP_SERVICES";


    /**
     * Fields in an interface are implicitly public, static and final, so these are constants even
     * without modifiers; every value is a lowercase, hyphen-joined word pair.
     */
    public interface TypeNotificationAirship {
        String BREAKING_NEWS = "breaking-news";
        String DEEPLINK = "deep-link";
        String LINK = "external-url";
        String ALERT = "alert-info";
        String SPECIAL_REPORT = "special-report";
        String UPDATE_CONFIG = "update-config";
    }

    public static final String SEEN_VIDEO_ADS_WATCH_SCREEN = "SEEN_VIDEO_ADS_WATCH_SCREEN";
    public static final String NETWORK_CONNECTIVITY_POPUP_HDDEN = "NETWORK_CONNECTIVITY_POPUP_HDDEN";
    public static final String USER_LOCATION = "USER_LOCATION";

    /**
     * Relative paths with a folder and no leading slash, so they are resolved against whatever
     * root the reading code uses.
     */
    public static final String EMERGENCY_LOCAL_CONFIG_FILE = "configs/services.json";
    public static final String EMERGENCY_LOCAL_SETTINGS_FILE = "configs/settings.json";

    public static final String FORWARD_TO_WEBVIEW = "forwardToWebView";

    /**
     * The text ends with an underscore, which separates it from anything appended after it.
     */
    public static final String PREF_BLOCK_CODE = "PREF_BLOCK_CODE_";
    /**
     * At -1, this sits below every other item type code, so it never collides with a real one.
     */
    public static final int ITEM_TYPE_NULL = -1;
    /**
     * DATA has the same text as REQUEST_DATA, and VIDEO has the same text as VIDEO_TYPE and
     * MediaType.VIDEO.
     */
    public interface SettingsResponseModel {
        String ACCESS = "access";
        String VIDEO = "video";
        String DATA = "data";
        String GEO_BLOCKED_COUNTRIES ="geoBlockedCountries";
    }

    /**
     * DATASOURCE, GUID and IMAGE_URL hold the same text as the matching ARTICLE_ keys, while
     * SECTION_TITLE and TOPIC_TITLE are upper case with underscores, so a value stored under one
     * style cannot be read back under the other.
     */
    public interface KeysBundleArticleDetail {
        String DATASOURCE = "datasource";
        String GUID = "guid";
        String IMAGE_URL = "imageURL";
        String SECTION_TITLE = "SECTION_TITLE";
        String TOPIC_TITLE = "TOPIC_TITLE";
    }

    /**
     * Three lowercase state words; no two are equal.
     */
    public interface UserInfo {
        String SHOW ="show";
        String HIDE ="hide";
        String DESTROY = "destroy";
    }

    /**
     * Maps each autoplay setting to a stored int and back again, with the reverse lookup served
     * from a table built once at class initialization.
     */
    public enum VideoAutoPlay {
        /**
         * The values 0, 1 and 2 happen to equal the ordinals, but lookups go through value, so
         * reordering the constants keeps each one's number.
         */
        ALWAYS(0), WIFI(1), NEVER(2);

        public int getValue() {
            return value;
        }

        /**
         * Set only in the constructor and never changed afterwards.
         */
        private int value;
        /**
         * Enum constants are created before any other static field is initialized, so ARRAY is
         * still null while the constructor runs; that is why the static block below fills it
         * instead of the constructor.
         */
        private static final SparseArray<VideoAutoPlay> ARRAY = new SparseArray<>();
        VideoAutoPlay(int value) {
            this.value = value;
        }

        static {
            // Runs once, after ARRAY exists and every constant is built; if two constants shared a
            // value, the later put would replace the earlier, and valueOf would return the one
            // declared last.
            for (VideoAutoPlay e : values()) {
                ARRAY.put(e.value, e);
            }
        }

        /**
         * Overloads the generated valueOf(String) and returns null for an int with no mapping
         * rather than throwing: valueOf(1) gives WIFI, while valueOf(3) gives null.
         */
        public static VideoAutoPlay valueOf(int value) {
            return ARRAY.get(value);
        }
    }


    /**
     * Each KEY_ string starts with "event_", while no VALUE_ string does, so a key and a value can
     * never be equal text.
     */
    public static class EVENTS{
        public static final String KEY_WATCH = "event_watch";
        public static final String KEY_MORE = "event_more";
        public static final String KEY_ARTICLE = "event_article";
        /**
         * Unlike the other values, this one uses a capital letter and a space.
         */
        public static final String VALUE_ARTICLE_TITLE_LIVE_STREAM = "Live Stream";
        public static final String VALUE_ARTICLE_SHARED = "shared";
        public static final String VALUE_ARTICLE_LINK_CLICKED = "link_clicked";
        /**
         * The followed and unfollowed values read "saved" and "removed", not the words in their
         * names.
         */
        public static final String VALUE_ARTICLE_FOLLOWED = "saved";
        public static final String VALUE_ARTICLE_UNFOLLOWED = "removed";
        public static final String VALUE_ARTICLE_PUSH_FOREGROUND = "push_fg";
        public static final String VALUE_ARTICLE_RELATED = "related";
        public static final String VALUE_ARTICLE_GTS_RELATED = "gts_related";
        public static final String VALUE_ARTICLE_RELATED_PLACES = "related_places";
        public static final String VALUE_ARTICLE_AUTHOR_CLICKED = "author_clicked";

        public static final String VALUE_MORE_SWIPE_ENABLED = "swipe_enabled";
        public static final String VALUE_MORE_SWIPE_DISABLED = "swipe_disabled";
        public static final String VALUE_MORE_PRIVACY_POLICY = "privacy_policy";
        public static final String VALUE_MORE_TERMS_AND_CONDITIONS = "terms_and_conditions";
        public static final String VALUE_MORE_ABOUT_US = "about_us";
        public static final String VALUE_MORE_NOTIFICATIONS = "notifications";
        public static final String VALUE_MORE_BACKGROUND_REFRESH_ENABLED = "bg_refresh_enabled";
        public static final String VALUE_MORE_BACKGROUND_REFRESH_DISABLED = "bg_refresh_disabled";
        public static final String VALUE_MORE_LOGOUT = "logout";
        public static final String VALUE_MORE_AUTOPLAY_ALWAYS= "autoplay_always";
        public static final String VALUE_MORE_AUTOPLAY_WIFI= "autoplay_wifi";
        public static final String VALUE_MORE_AUTOPLAY_NEVER= "autoplay_never";
        public static final String VALUE_MORE_RATE_APP= "rate_app";
        public static final String VALUE_MORE_SHARE_APP= "share_app";
        public static final String VALUE_MORE_SUPPORT= "support";
        public static final String KEY_BROWSE = "event_browse";
        public static final String VALUE_BROWSE_SEARCH = "search";
        public static final String KEY_SWIPED = "event_swiped";
        public static final String VALUE_SWIPED_FORWARD = "forward";
        public static final String VALUE_SWIPED_BACKWARD = "backward";
        public static final String KEY_ERROR = "event_error";
        public static final String VALUE_ERROR_BRIGHTCOVE_FAILED = "brightcove_live";

        /**
         * The playback events start with "video_", and the ad events start with "video_ad_", so a
         * prefix check on "video_ad_" separates the ad events from the rest.
         */
        public static class VIDEO_EVENTS
        {
            public static final String KEY_EVENT_VIDEO_STARTED ="video_started" ;
            public static final String KEY_EVENT_VIDEO_COMPLETED ="video_completed" ;
            public static final String KEY_EVENT_VIDEO_EXIT ="video_exit" ;
            public static final String KEY_EVENT_VIDEO_CLICKED ="video_clicked" ;

            public static final String KEY_EVENT_VIDEO_AD_STARTED ="video_ad_started" ;
            public static final String KEY_EVENT_VIDEO_AD_COMPLETED ="video_ad_completed" ;
            public static final String KEY_EVENT_VIDEO_AD_PAUSED ="video_ad_paused" ;
            public static final String KEY_EVENT_VIDEO_AD_ERROR ="video_ad_error" ;
            public static final String KEY_EVENT_VIDEO_AD_RESUMED ="video_ad_resumed" ;
        }

        /**
         * Most keys are snake case, while FROM_ID and FROM_TITLE are camel case, and the key under
         * VALUE reads "distribution".
         */
        public static class EVENT_PARAMETERS{
            public static final String IS_COLLECTION = "is_collection";
            public static final String TITLE = "title";
            public static final String GUID = "guid";
            public static final String DEVICE_TYPE = "device_type";
            public static final String EXTRA_DATA = "extra_data";
            public static final String SEARCH_TEXT = "search_text";
            public static final String ERROR_CODE = "error_code";
            public static final String VALUE = "distribution";
            public static final String FROM_ID = "fromID";
            public static final String FROM_TITLE = "fromTitle";
            public static final String APP_VERSION = "app_version";
            public static final String VIDEO_TITLE = "video_title";
            public static final String VIDEO_ID = "video_id";
        }

        /**
         * Each error code spells out its own constant name, so the text and the name always agree.
         */
        public static class ANALYTICS_ERROR_CODES{
            public static final String BC_ACCOUNT_INFO_NOT_FOUND = "BC_ACCOUNT_INFO_NOT_FOUND";
            public static final String BC_VIDEO_ID_NOT_FOUND = "BC_VIDEO_ID_NOT_FOUND";
            public static final String BC_VIDEO_ID_URL_NOT_FOUND = "BC_VIDEO_ID_URL_NOT_FOUND";
        }
    }

    public static final String REQUEST_API_KEY = "apikey";
    public static final String REQUEST_DATA = "data";
    public static final String REQUEST_STATUS = "status";

    /**
     * Its value, 2002, sits apart from the job ids 1000 to 1004 below.
     */
    public static final int REQUEST_CODE_BACKGROUND_REFRESH=2002;

    /**
     * URL_IMAGE holds the same text as ARTICLE_IMAGE_URL, and GUID the same text as ARTICLE_GUID.
     */
    public interface KeyAirship {
        String TYPE = "type";
        String TITLE = "title";
        String ALERT = "alert";
        String LABEL = "label";
        String URL_IMAGE= "imageURL";
        String URL = "url";
        String GUID = "guid";
    }

    /**
     * ordinal() follows declaration order, with PROFILE at 0 and MORE at 12, so inserting a
     * constant shifts the ordinal of every constant after it.
     */
    public enum KEY_FRAGMENT {
        PROFILE, TOP_STORIES, LATEST, WATCH, BROWSE, ABOUT_US, NOTIFICATIONS, FAVOURITES, TOPICS, LOGOUT, SETTINGS, DIVIDER, MORE
    }

    /**
     * Upper-case values that repeat their constant names.
     */
    public static class SocialType {
        public static final String FACEBOOK = "FACEBOOK";
        public static final String TWITTER = "TWITTER";
        public static final String YOUTUBE = "YOUTUBE";
    }
    public static final String PREF_LIVE_STREAMING = "PREF_LIVE_STREAMING";
    public static final String PREF_LIVE_STREAMING_ID = "PREF_LIVE_STREAMING_ID";

    /**
     * TOPICS holds the singular "TOPIC", while PROGRAMMES holds the plural.
     */
    public interface ArticleType {
        String PROGRAMMES = "PROGRAMMES";
        String TOPICS = "TOPIC";
    }
    public interface MediaType {
        String ARTICLE = "article";
        String VIDEO = "video";
    }

    /**
     * Each value is an Android application package name in reverse-domain form, matched only as
     * the whole exact string.
     */
    public static class ShareApp {
        public static final String FACEBOOK = "com.facebook.katana";
        public static final String TWITTER = "com.twitter.android";
        public static final String GOOGLE_PLUS = "com.google.keys.apps.plus";
        public static final String POCKET = "com.ideashower.readitlater.pro";
    }

    /**
     * The five job ids are consecutive, from 1000 to 1004, and none of them repeats.
     */
    public static final int JOB_ID_HOME_SERVICE = 1000;
    public static final int JOB_ID_WATCH_SERVICE = 1001;
    public static final int JOB_ID_SCHEDULE_SERVICE = 1002;
    public static final int JOB_ID_BROWSE_SERVICE = 1003;
    public static final int JOB_ID_FAVORITE_SERVICE = 1004;
    public static final String NAVIGATION_DRAWER_POSITION = "NAVIGATION_DRAWER_POSITION";

    public static final int POSITION_ZERO = 0;
    public static final int DECORATION_SIZE = 12;
    public static final int HEIGHT_ALPHA_TOOLBAR = 500;
    public static final int CACHE_UPDATE = 1;

    /**
     * Lowercase keys; USER_BROADCAST_FLAG reads "operation", not its name.
     */
    public static final String USER_BROADCAST_FLAG = "operation";
    public static final String USER_BROADCAST_MESSAGE = "user_message";

    /**
     * VIEW_TAG_BROWSER_LINK reads "AD" and NAVIGATION_VIEW_BROWSER reads "adword", so neither
     * value follows the form of its name.
     */
    public static final String VIEW_TAG_BROWSER_LINK = "AD";
    public static final String NAVIGATION_VIEW_BROWSER = "adword";
    public static final String NAVIGATION_VIEW_ARTICLE_DETAIL = "articleDetail";
    public static final String FORWARD_TO_ARTICLE = "forwardToArticle";
    public static final String VIEW_TAG_TRENDING_TOPICS = "TRENDING_TOPICS";
    /**
     * ARTICLE_SKIP_BLOCKED repeats ARTICLE_VIDEO_SKIP_BLOCKED, and ARTICLE_TYPES repeats
     * KeyAirship.TYPE, so each pair names one key.
     */
    public static final String ARTICLE_SKIP_BLOCKED = "skipBlocked";
    public static final String ARTICLE_TYPES = "type";
    public static final String SEARCH_KEY = "search";
    /**
     * The ids are digits held as strings, so they must be compared with equals() and not ==;
     * Integer.parseInt would give 20001, 10003 and so on, with the home tabs numbered from 20001
     * and the navbar items from 10001.
     */
    public static final String NAV_ID_HOME_TOP_STORIES = "20001";
    public static final String NAV_ID_HOME_LATEST = "20002";
    public static final String NAV_ID_NAVBAR_HOME = "10001";
    public static final String NAV_ID_NAVBAR_MYFEED = "10002";
    public static final String NAV_ID_NAVBAR_WATCH = "10003";
    public static final String NAV_ID_NAVBAR_BROWSE = "10004";
    public static final String NAV_ID_NAVBAR_MORE = "10005";

    /**
     * Four of these start with a capital letter, while NAV_TYPE_SECTION_LIST is camel case
     * "sectionList", so a match needs that exact casing.
     */
    public static final String NAV_TYPE_TABS = "Tabs";
    public static final String NAV_TYPE_ARTICLE = "Article";
    public static final String NAV_TYPE_CATEGORY = "Category";
    public static final String NAV_TYPE_SECTION = "Section";
    public static final String NAV_TYPE_SECTION_LIST = "sectionList";


    /**
     * The view names mix spaces, hyphens and camel case, as in "Home - Top Stories" and
     * "VideoAutoPlayOptions"; SEARCH equals FEATURE_SEARCH and MY_FEED equals MY_FEED_NAV.
     */
    public interface VIEW {
        String SPLASH = "Splash";
        String LATEST = "Latest News";
        String PERSONAL_TITLE = "PersonalTitle";
        String SEARCH = "Search";
        String COLLECTION = "Collection";
        String MY_FEED_TOPICS = "My Feed Topics";
        String MY_FEED_ARTICLES = "My Feed Articles";
        String MY_FEED_PROGRAMMES = "My Feed Programmes";
        String BROWSE = "Browse";
        String MORE = "More";
        String VIDEO_AUTOPLAY_OPTIONS_SECTION = "VideoAutoPlayOptions";
        String ABOUT_US = "AboutUs";
        String MORE_SECTION = "MoreSection";
        String VIEW_ALL = "ViewAll";
        String TOP_STORIES = "Top Stories";
        String NEWS = "News";
        String WATCH = "Watch";
        String HOME_TOP_STORIES = "Home - Top Stories";
        String HOME_LATEST = "Home - Latest";
        String MY_FEED = "My Feed";
        String BROWSER_NAVIGATOR = "BrowserNavigator";
        String WEB_VIEW = "Webview";
        String SOCIAL_LOGIN = "Social Login";
        String FULL_SCREEN_IMAGE = "Full screen image";
        String FULL_SCREEN_VIDEO = "Full screen video";
        String SPECIAL_REPORT = "Special Report";

    }

    /**
     * These values have no spaces, so AdUnits.TOP_STORIES never equals VIEW.TOP_STORIES, "Top
     * Stories".
     */
    public static class AdUnits {
        public static final String TOP_STORIES = "TopStories";
        public static final String LATEST_NEWS = "LatestNews";
    }

    /**
     * NONE is declared first, so its ordinal is 0, followed by WATCH, VOD and SHOWS at 1 to 3.
     */
    public enum FULL_SCREEN_VIDEO_SOURCE{
        NONE,
        WATCH,
        VOD,
        SHOWS
    }
}
