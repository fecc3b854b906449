/*
 * Sends app analytics to three sinks: Chartbeat view and engagement calls, Firebase events, and
 * Google Analytics screen views. The Chartbeat methods each launch a coroutine on the IO
 * dispatcher, with failures sent to a logging exception handler. Every Firebase event goes through
 * logFirebaseEvent, which adds the app version and device type. The shared state is
 * currentNavigationItem, which setCurrentNavigationItem writes after logging the move. The record
 * and log methods read it as the "from" side of navigation, video, article and feature events, and
 * callers should update it before recording what the user opened.
 */
package net.alsatro.english.controller

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import com.chartbeat.androidsdk.Tracker
import com.google.android.gms.analytics.HitBuilders
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.alsatro.english.base.AlJazeeraApplication
import net.alsatro.english.model.ArticleDataEvent
import net.alsatro.english.model.NavigationTracker
import net.alsatro.english.util.Utils
import org.json.JSONObject
import timber.log.Timber
import java.util.UUID

@Suppress(
    "RedundantSamConstructor",
    "MemberVisibilityCanBePrivate",
    "unused"
)
object AnalyticsController : CoroutineScope {

    /**
     * Catches exceptions thrown inside the launched Chartbeat coroutines and only logs them, so a
     * failing tracker call never reaches the caller.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        Timber.tag(TAG).e(exception)
    }

    const val EVENT_ARTICLE_VIEW = "articleView"
    const val EVENT_TAB_VIEW_TOPSTORIES = "TOP_STORIES"
    const val EVENT_TAB_VIEW_LATEST = "LATEST_NEWS"

    private const val EVENT_VIDEO_PLAYBACK = "videoPlayBacks"
    private const val EVENT_ARTICLE = "article"
    private const val EVENT_APP_FEATURE = "appFeatures"
    private const val EVENT_NAVIGATE = "navigate"
    private const val EVENT_TRENDING_STORY = "trendingStories"
    /**
     * The last item passed to setCurrentNavigationItem, or null before the first call; the record
     * methods fall back to fixed labels when it is null.
     */
    var currentNavigationItem: NavigationTracker? = null
    var videoSessionID: String? = null
        private set
    private val TAG = AnalyticsController::class.java.simpleName

    /**
     * The context holds only Dispatchers.IO and no Job, so each launch starts a coroutine with no
     * parent, and nothing here cancels it.
     */
    override val coroutineContext: CoroutineDispatcher
        get() = Dispatchers.IO

    /**
     * Returns the Job of the launched coroutine; the Chartbeat call runs later on an IO thread,
     * not on the caller's thread.
     */
    fun trackerView(id: String?, title: String?) = launch(handler) {
        Tracker.trackView(AlJazeeraApplication.getInstance(), id, title)
        Timber.tag(TAG).d("trackView ID: $id  --- title: $title")
    }

    fun trackUserInteraction() = launch(handler) {
        Tracker.userInteracted()
        Timber.tag(TAG).d("trackView userInteracted")
    }

    fun trackUserLeftView(viewId: String?) = launch(handler) {
        Tracker.userLeftView(viewId)
        Timber.tag(TAG).d("trackView userLeftView")
    }

    fun trackUserTyped() = launch(handler) {
        Tracker.userTyped()
        Timber.tag(TAG).d("trackView userTyped")
    }

    /**
     * Authors, sections and trackView run in order within one coroutine, so they are set before
     * this view is tracked; when the author is null, setAuthors is skipped.
     */
    fun trackerArticleView(event: ArticleDataEvent) = launch(handler) {
        event.author?.let {
            Tracker.setAuthors(it)
        }
        Tracker.setSections(event.section)

        Tracker.trackView(AlJazeeraApplication.getInstance(), event.viewId, event.title)
        Timber.tag(TAG).d("trackView ID: ${event.viewId}  --- title: ${event.title}")
    }

    /**
     * Logs a move from the previous item to the new one; on the first call, the fromID and
     * fromTitle values are null.
     */
    fun setCurrentNavigationItem(type: String?, navigationTracker: NavigationTracker) {
        logFirebaseEvent(
            EVENT_NAVIGATE, bundleOf(
                Pair("type", type),
                Pair("fromID", currentNavigationItem?.itemID),
                Pair("fromTitle", currentNavigationItem?.itemTitle),
                Pair("toID", navigationTracker.itemID),
                Pair("toTitle", navigationTracker.itemTitle),
                Pair("channel", "EN")
            )
        )
        // Assigned only after logging, so the event above still sees the previous item as its
        // source.
        currentNavigationItem = navigationTracker
    }

    /**
     * The position is sent as text, so a pos of 3 is stored as "3".
     */
    fun recordTrendingStories(articleID: String?, articleTitle: String?, pos: Int) {
        logFirebaseEvent(
            EVENT_TRENDING_STORY, bundleOf(
                Pair("articleID", articleID),
                Pair("articleTitle", articleTitle),
                Pair("position", pos.toString()),
                Pair("channel", "EN")
            )
        )
    }

    fun recordVideoPlayback(videoDataObject: JSONObject) {
        // With no tracked navigation item, the video is treated as opened from a notification.
        val fromID = currentNavigationItem?.itemID ?: "Notification"
        val fromTitle = currentNavigationItem?.itemTitle ?: "Notification"
        // Fields come from optString, so missing keys in videoDataObject do not throw; a new
        // random session ID is made on each call.
        logFirebaseEvent(
            EVENT_VIDEO_PLAYBACK, bundleOf(
                Pair("fromID", fromID),
                Pair("fromTitle", fromTitle),
                Pair("toID", videoDataObject.optString("videoId")),
                Pair("toTitle", videoDataObject.optString("caption")),
                Pair("Channel", "EN"),
                Pair("videoSessionID", UUID.randomUUID().toString()),
                Pair("videoUrl", videoDataObject.optString("url")),
                Pair("videoID", videoDataObject.optString("videoId"))
            )
        )
    }

    /**
     * The toTitle is taken from the caption of the article's "header" object, not from the article
     * title; if "article" is missing, toID is null.
     */
    fun recordArticleOpened(articleData: JSONObject) {
        var article: JSONObject? = articleData.optJSONObject("article")
        val fromID = currentNavigationItem?.itemID ?: "Notification"
        val fromTitle = currentNavigationItem?.itemTitle ?: "Notification"
        val image = article?.optJSONObject("header")
        logFirebaseEvent(
            EVENT_ARTICLE, bundleOf(
                Pair("fromID", fromID),
                Pair("fromTitle", Utils.limitScreenNameForFirebase(fromTitle)),
                Pair("toID", article?.optString("guid")),
                Pair("channel", "EN"),
                Pair("type", "article"),
                Pair("toTitle", Utils.limitScreenNameForFirebase(image?.optString("caption")))
            )
        )
    }

    /*
    Name: articleView
    Properties:
    1. articleID: id of the article (string) */
    fun recordArticleScrollPercentage(type: String?, percentage: Double, articleData: JSONObject?) {
        // When articleData is null, no event is logged at all.
        articleData?.let {
            val article: JSONObject? = it.optJSONObject("article")
            val title = article?.optJSONObject("title")?.optString("#cdata-section")
            // The percentage is sent as text, so 75.0 becomes "75.0".
            logFirebaseEvent(
                EVENT_ARTICLE_VIEW, bundleOf(
                    Pair("type", type),
                    Pair("articleID", article?.optString("guid")),
                    Pair("articleTitle", Utils.limitScreenNameForFirebase(title)),
                    Pair("channel", "EN"),
                    Pair("viewedPercentage", percentage.toString())
                )
            )
        }
    }

    fun recordScreenScrollPercentage(eventName: String, percentage: Double) {
        logFirebaseEvent(
            eventName, bundleOf(
                Pair("channel", "EN"),
                Pair("viewedPercentage", percentage.toString())
            )
        )
    }


    /**
     * With no navigation item, fromID and fromTitle use fixed startup values; a null searchTerm is
     * sent as "N/A".
     */
    fun recordFeatureAccess(feature: String?, searchTerm: String?) {
        val fromID = currentNavigationItem?.itemID ?: "00000"
        val fromTitle = currentNavigationItem?.itemTitle ?: "Startup"
        logFirebaseEvent(
            EVENT_APP_FEATURE,
            bundleOf(
                Pair("type", feature),
                Pair("fromID", fromID),
                Pair("fromTitle", fromTitle),
                Pair("channel", "EN"),
                Pair("searchTerm", searchTerm ?: "N/A")
            )
        )
    }

    fun recordScreenName(activity: Activity?, screenName: String?) {
        // The two try blocks are separate, so a Google Analytics failure still lets the Firebase
        // screen be set, and the reverse.
        try {
            val googleAnalytics = AlJazeeraApplication.getInstance()
            val googleTracker: com.google.android.gms.analytics.Tracker = googleAnalytics.defaultTracker
            googleTracker.apply {
                setScreenName(screenName)
                send(HitBuilders.ScreenViewBuilder().build())
            }
        } catch (e: Exception) {
            Timber.tag(TAG).e(e)
        }

        try {
            // A null activity throws here; the catch below logs it, so only the Firebase screen is
            // skipped.
            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
            firebaseAnalytics.setCurrentScreen(activity, screenName, screenName)
        } catch (e: Exception) {
            Timber.tag(TAG).e(e)
        }
    }

    fun recordArticleOpenedOnGoogleAnalytics(activity: Activity?, articleData: JSONObject) {
        val article: JSONObject? = articleData.optJSONObject("article")
        val guid = article?.optString("guid")
        val title = article?.optJSONObject("title")?.optString("#cdata-section")
        // The screen name joins title and guid with a dash, so title "Foo" and guid "abc" give
        // "Foo-abc"; a null part appears as "null". It is also set as the Firebase screen.
        val trackerName = "$title-$guid"
        recordScreenName(activity, trackerName)
    }


    /**
     * The given bundle is changed in place; the call runs on the caller's thread, not in a
     * coroutine.
     */
    private fun logFirebaseEvent(event: String, bundle: Bundle) {
        // If the version lookup fails, the error is logged and the event is still sent, just
        // without app_version.
        try {
            val version = AlJazeeraApplication.getInstance().packageManager.getPackageInfo(
                AlJazeeraApplication.getInstance().packageName,
                0
            ).versionName
            bundle.putString("app_version", version)
        } catch (e: Exception) {
            Timber.tag(TAG).e(e)
        }
        try {
            // Every event is tagged "tablet" or "android" from ScreenController.isTablet().
            bundle.putString("device_type", if (ScreenController.isTablet()) "tablet" else "android")
            FirebaseAnalytics.getInstance(AlJazeeraApplication.getInstance()).logEvent(event, bundle)
        } catch (e: Exception) {
            Timber.tag(TAG).e(e)
        }
    }

    //region common events

    fun logArticleEvent(
        eventName: String,
        value: String?,
        isCollection: Boolean,
        guid: String?,
        title: String?
    ) {
        // is_collection is stored as a boolean value, while the other fields are strings or null.
        logFirebaseEvent(eventName, bundleOf(
            Pair("distribution", value),
            Pair("guid", guid),
            Pair("title", title),
            Pair("is_collection", isCollection)
        ))
    }

    fun logBasicEvent(eventName: String, value: String?) {
        logFirebaseEvent(eventName, bundleOf(
            Pair("distribution", value)
        ))
    }

    fun logErrorEvent(
        eventName: String,
        value: String?,
        errorCode: String?,
        videoId: String?
    ) {
        logFirebaseEvent(eventName, bundleOf(
            Pair("distribution", value),
            Pair("error_code", errorCode),
            Pair("extra_data", videoId)
        ))
    }

    fun logSearchEvent(searchText: String?) {
        // The event name is fixed, so callers only give the search text.
        logFirebaseEvent("event_browse",
            bundleOf(
                Pair("search_text", searchText),
                Pair("distribution", "search")
            )
        )
    }

    fun logVideoEvent(
        eventName: String?,
        articleGuid: String?,
        articleTitle: String?,
        videoId: String?,
        videoTitle: String?
    ) {
        val bundle = bundleOf(
            Pair("guid", articleGuid),
            Pair("title", Utils.limitScreenNameForFirebase(articleTitle)),
            Pair("video_id", videoId),
            Pair("video_title", Utils.limitScreenNameForFirebase(videoTitle))
        )


        // The "from" fields are added only when a navigation item exists; otherwise the bundle has
        // no fromID or fromTitle keys.
        currentNavigationItem?.let {item->
            bundle.putString("fromID", item.itemID)
            bundle.putString("fromTitle", Utils.limitScreenNameForFirebase(item.itemTitle))
        }
        // eventName must not be null; the assertion throws before logFirebaseEvent and its try
        // blocks are reached.
        logFirebaseEvent(eventName!!, bundle)
    }

    fun logSwipeEvent(
        eventName: String?,
        value: String?,
        articleGuid: String?,
        articleTitle: String?
    ) {
        val bundle = bundleOf(
            Pair("guid", articleGuid),
            Pair("title", Utils.limitScreenNameForFirebase(articleTitle)),
            Pair("distribution", value)
        )

        // As in logVideoEvent, a null eventName throws here instead of being logged.
        logFirebaseEvent(eventName!!, bundle)
    }

    //endregion

    private fun setVideoSession() {
        videoSessionID = UUID.randomUUID().toString()
    }
}
