/*
 * Drives one Brightcove video view. setupPlayer either looks a video up through the Brightcove
 * Catalog by id, when an account id and policy key were read from settings, or builds a Video from
 * a URL, and hands the result to the OnVideoHandled delegate. First, setupGoogleIMA registers
 * playback and error listeners on the view's event emitter. Unless ads for this video are already
 * marked completed in preferences, it also creates a Google IMA component that requests the ad
 * tag. The AdsManager taken from "adsManagerLoaded" is started on LOADED and destroyed when ads
 * finish, which stores that flag. Failures go to the delegate and to AnalyticsController.
 */
package net.alsatro.english.util

import com.brightcove.ima.GoogleIMAComponent
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventListener
import com.brightcove.player.model.Video
import com.brightcove.player.view.BrightcoveVideoView
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import net.alsatro.english.base.AlJazeeraApplication
import net.alsatro.english.controller.AnalyticsController
import net.alsatro.english.interfaces.OnVideoHandled
import timber.log.Timber

/**
 * Holds the state of the most recent setupPlayer call for a single view, and every listener it
 * registers stays on that view's emitter.
 */
class VideoPlayerController(private val videoView: BrightcoveVideoView) {

    /**
     * Non-null only between the "adsManagerLoaded" event and destroyAdsManager, so callers such as
     * pauseContent must tolerate null.
     */
    private var mAdsManager: AdsManager? = null
    /**
     * The id and the two URLs are written only by checkIfPlayerIsInProgress, and they also build
     * uniqueId, the preference key for the ads-completed flag.
     */
    private var mVideoId: String? = null
    private var mArticleId: String? = null
    private var mVideoUrl: String? = null
    private var mVideoAdUrl: String? = null
    /**
     * Set only when a Catalog lookup succeeds, and read when analytics events are logged.
     */
    private var mVideoTitle: String? = null
    private var mArticleTitle: String? = null
    private var mDelegate: OnVideoHandled? = null

    /**
     * Read once in init; if either is null or empty, every setup takes the URL path.
     */
    private var mAccountId: String? = null
    private var mPolicyKey: String? = null

    /**
     * True from the first "adBreakStarted" until "adBreakCompleted", so isPlaying reports true
     * while an ad plays even if the content view is idle.
     */
    private var mIsAdBreakStarted: Boolean = false

    val isPlaying: Boolean
        get() = mIsAdBreakStarted || videoView.isPlaying

    // A video given by URL alone is known by its URL.
    private val uniqueId: String
        get() = "" + (mVideoId ?: mVideoUrl)

    init {
        configureCredentials()
    }

    /**
     * Returns null when no ads manager is live, so this only pauses an ad and never the content
     * video.
     */
    fun pauseContent(): Unit? {
        return mAdsManager?.pause()
    }

    /**
     * The article fields and delegate are replaced before any check, so even a repeated or failing
     * call redirects later callbacks and analytics to the new values.
     */
    fun setupPlayer(articleId: String?, articleTitle: String?, videoId: String?, videoUrl: String?, videoAdUrl: String?, delegate: OnVideoHandled?) {
        mArticleId = articleId
        mArticleTitle = articleTitle
        mDelegate = delegate
        // Fails before the stored id and URLs are touched, so a later call with the previous
        // values is still treated as a repeat.
        if (videoId.isNullOrEmpty() && videoUrl.isNullOrEmpty()) {
            onPlayerFail("BC_VIDEO_ID_URL_NOT_FOUND", videoId)
            return
        }
        // Returns with no callback to the delegate when the id, URL and ad URL all equal the last
        // setup.
        if (checkIfPlayerIsInProgress(videoId, videoUrl, videoAdUrl)) {
            return
        }
        // Each setup that passes the checks registers its listeners again on the same emitter.
        setupGoogleIMA()
        if (!mAccountId.isNullOrEmpty() && !mPolicyKey.isNullOrEmpty()) {
            if (!videoId.isNullOrEmpty()) {
                // The lookup answers asynchronously, and the delegate gets the Video only in
                // onVideo.
                Catalog(videoView.eventEmitter, mAccountId, mPolicyKey).findVideoByID(videoId, object : VideoListener() {
                    override fun onVideo(video: Video) {
                        mVideoTitle = video.name
                        mDelegate?.loaded(video)
                    }


                    // Reports the requested id with the lookup error code.
                    override fun onError(error: String) {
                        onPlayerFail("BC_VIDEO_ID_NOT_FOUND", videoId)
                    }
                })
            } else if (!videoUrl.isNullOrEmpty()) {
                playVideoWithUrl()
            } else {
                onPlayerFail("BC_VIDEO_ID_URL_NOT_FOUND", videoId)
            }
        } else {
            // Without credentials a video id is ignored and only the URL can be played.
            if (videoUrl.isNullOrEmpty()) {
                onPlayerFail("BC_VIDEO_ID_URL_NOT_FOUND", videoId)
            } else {
                playVideoWithUrl()
            }
        }
    }

    /**
     * Every step of the settings chain is null-safe, so missing settings leave both credentials
     * null.
     */
    private fun configureCredentials() {
        val setting = Utils.getSettingPreferences(AlJazeeraApplication.getInstance())
        mAccountId = setting?.data?.services?.brightcove?.accountId
        mPolicyKey = setting?.data?.services?.brightcove?.policyKey
    }

    private fun checkIfPlayerIsInProgress(videoId: String?, videoUrl: String?, videoAdUrl: String?): Boolean {
        //Check if the player has already been set up with these properties
        if (mVideoId == videoId) {
            // Example: setup("a", null, null) twice gives true the second time; setup("a", "u",
            // null) then gives false and stores "u".
            if (mVideoUrl == videoUrl && mVideoAdUrl == videoAdUrl) {
                Timber.tag(TAG).d("checkIfPlayerIsInProgress, the given properties have been started yet")
                return true
            }
        }
        // Stored before setupGoogleIMA runs, so isAdsCompleted reads the flag of the new video.
        mVideoId = videoId
        mVideoUrl = videoUrl
        mVideoAdUrl = videoAdUrl
        return false
    }

    private fun playVideoWithUrl() {
        // Requires mVideoUrl to be non-null, or the !! throws. Every caller checks this first.
        val video = Video.createVideo(mVideoUrl!!)
        // "pubId" is set to the account id, which is null when no credentials were configured.
        val videoProperties = video.properties
        videoProperties["pubId"] = mAccountId
        mDelegate?.loaded(video)
    }

    private fun setupGoogleIMA() {


        val eventEmitter = videoView.eventEmitter
        eventEmitter.on("didPlay", EventListener { logVideoEvent("video_started") })
        eventEmitter.on("completed", EventListener { logVideoEvent("video_completed") })
        eventEmitter.on("adPaused", EventListener { logVideoEvent("video_ad_paused") })
        eventEmitter.on("adResumed", EventListener { logVideoEvent("video_ad_resumed") })
        eventEmitter.on("adStarted", EventListener { Timber.tag(TAG).d("advertisement started") })
        eventEmitter.on("adError", EventListener { Timber.tag(TAG).d("advertisement error") })
        eventEmitter.on("didFailToPlayAd", EventListener { event -> Timber.tag(TAG).d("advertisement failed to play " + event.properties) })
        // Only error events carrying an "error_code" property are handled, and others are ignored.
        eventEmitter.on("error", EventListener { event ->
            if (event.properties.containsKey(ERROR_CODE_KEY)) {
                val errorCode = event.properties[ERROR_CODE_KEY] as? String

                if ("VIDEO_NOT_FOUND" == errorCode) {
                    // A Catalog miss falls back to the URL, if there is one, and is still logged
                    // as an error.
                    if (mVideoUrl.isNullOrEmpty()) mDelegate?.error() else playVideoWithUrl()
                    AnalyticsController.logErrorEvent("event_error", "brightcove_live", "BC_VIDEO_ID_NOT_FOUND", mVideoId)
                } else {
                    // Reports the video id, or the URL when there is no id.
                    onPlayerFail(errorCode, if (mVideoId != null) mVideoId else mVideoUrl)
                }
            }
        })
        // The flag is stored under uniqueId, which checkIfPlayerIsInProgress has already updated.
        // Once it is set for an id, later setups of that id register no IMA component and none of
        // the ad listeners below; the playback and error listeners above stay.
        if (isAdsCompleted) {
            Timber.tag(TAG).d("advertisement has being previously completed")
            return
        }
        // The component's videoAdPlayer is attached to the ad display container built in
        // "adsRequestForVideo".
        val googleIMA = GoogleIMAComponent(videoView, videoView.eventEmitter, true)
        eventEmitter.on("adCompleted", EventListener { event ->
            Timber.tag(TAG).d("advertisement completed " + event.type)
            mDelegate?.adCompleted()
        })
        // Registered with once, so only the first ad break after this setup sets the flag and
        // logs.
        eventEmitter.once("adBreakStarted", EventListener {
            mIsAdBreakStarted = true
            logVideoEvent("video_ad_started")
            Timber.tag(TAG).d("advertisement break started")
        })
        // Clears the ad flag and destroys the manager, which saves the completed flag so this
        // video's ads are skipped on later setups.
        eventEmitter.once("adBreakCompleted", EventListener {
            mIsAdBreakStarted = false
            logVideoEvent("video_ad_completed")
            Timber.tag(TAG).d("advertisement break completed")
            destroyAdsManager()
        })
        // A missing or wrongly typed property leaves mAdsManager null, and configureAdsManager
        // then does nothing.
        eventEmitter.once("adsManagerLoaded", EventListener { event ->
            mAdsManager = event.properties["adsManager"] as? AdsManager
            configureAdsManager()
        })

        /**
         * Ad Video Request Event
         */
        eventEmitter.once("adsRequestForVideo", EventListener { event ->
            Timber.tag(TAG).d("advertisement video request " + event.type)
            val sdkFactory = ImaSdkFactory.getInstance()
            // Create an ad display container.
            val adDisplayContainer = sdkFactory.createAdDisplayContainer()
            adDisplayContainer.player = googleIMA.videoAdPlayer
            adDisplayContainer.adContainer = videoView
            // Create an ad request object and specify the ad tag.
            val request = sdkFactory.createAdsRequest()
            // The ad tag is the ad URL stored by the latest setup, read when the request fires.
            request!!.adTagUrl = mVideoAdUrl
            // Specify the ad display container.
            request.adDisplayContainer = adDisplayContainer
            // Respond back to the IMA component.
            event.properties["adsRequests"] = arrayListOf(request)
            // Responding returns the request list to the IMA component, which then loads the ads.
            eventEmitter.respond(event)
        })
    }

    /**
     * Sends whatever article and video fields are current when the event fires, so a lookup still
     * in flight leaves the title from before.
     */
    private fun logVideoEvent(eventName: String) {
        AnalyticsController.logVideoEvent(
                eventName,
                mArticleId,
                mArticleTitle,
                mVideoId,
                mVideoTitle
        )
        Timber.tag(TAG).d(eventName)
    }

    private fun configureAdsManager() {

        // Attach event and error event listeners.
        val adsManager = mAdsManager
        if (adsManager != null) {
            // Ad errors are only logged, and playback and the delegate are not told.
            adsManager.addAdErrorListener(AdErrorEvent.AdErrorListener { event -> Timber.tag(TAG).e("Ad Error: " + event.error.message) })
            adsManager.addAdEventListener(AdEvent.AdEventListener { event ->
                val eventType = event.type
                when (eventType) {
                    AdEvent.AdEventType.LOADED -> {
                        Timber.tag(TAG).d("Event loaded")
                        // Ads start only after IMA reports them loaded.
                        adsManager.start()
                    }
                    AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> Timber.tag(TAG).d("pause requested")
                    AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> Timber.tag(TAG).d("resume requested")
                    AdEvent.AdEventType.PAUSED -> Timber.tag(TAG).d("ad paused")
                    AdEvent.AdEventType.RESUMED -> Timber.tag(TAG).d("ad resumed")
                    AdEvent.AdEventType.AD_PROGRESS -> {
                    }
                    AdEvent.AdEventType.COMPLETED -> Timber.tag(TAG).d("ad completed")
                    AdEvent.AdEventType.TAPPED -> {
                        Timber.tag(TAG).d("ad tapped")
                        // A tap resumes the ad.
                        mAdsManager?.resume()
                    }
                    // Destroying here also saves the completed flag; if "adBreakCompleted" already
                    // destroyed the manager, the null check in destroyAdsManager makes this a
                    // no-op.
                    AdEvent.AdEventType.ALL_ADS_COMPLETED -> destroyAdsManager()
                    else -> Timber.tag(TAG).d("Event not handled " + event.type)
                }
            })
        }
    }

    /**
     * Tells the delegate first, then logs and sends an analytics error with the given code and
     * identifier.
     */
    private fun onPlayerFail(errorCode: String?, videoId: String?) {
        mDelegate?.error()
        Timber.tag(TAG).e("brightcove errorCode: " + errorCode)
        AnalyticsController.logErrorEvent("event_error", "brightcove_live", errorCode, videoId)
    }

    private fun saveAdsCompleted() {
        Timber.tag(TAG).d("saving ads completed for " + uniqueId)
        // The flag persists in preferences under uniqueId, so it survives new controllers and app
        // restarts.
        PreferenceHelper.saveBooleanPreference(uniqueId, true, AlJazeeraApplication.getInstance())
    }

    private val isAdsCompleted: Boolean
        get() {
            val adsCompleted = PreferenceHelper.getBooleanPreference(uniqueId, AlJazeeraApplication.getInstance())
            Timber.tag(TAG).d("ads completed $adsCompleted for $uniqueId")
            return adsCompleted
        }

    /**
     * Guarded on a live manager, so the flag is saved and destroy called once even when both
     * completion paths fire.
     */
    internal fun destroyAdsManager() {
        if (mAdsManager != null) {
            saveAdsCompleted()
            mAdsManager?.destroy()
            mAdsManager = null
            Timber.tag(TAG).d("manager destroyed")
        }
    }

    companion object {

        /**
         * Log tag shared by every Timber call in this class.
         */
        internal val TAG = VideoPlayerController::class.java.simpleName

        private val TAG_URL = "http://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=" + "%2F15018773%2Feverything2&ciu_szs=300x250%2C468x60%2C728x90&impl=s&gdfp_req=1&" + "env=vp&output=xml_vast2&unviewed_position_start=1&url=dummy&correlator=[timestamp" + "]&cmsid=133&vid=10XWSh7W4so&ad_rule=1"
        /**
         * Property key that the error listener checks before it reads an error code.
         */
        private val ERROR_CODE_KEY = "error_code"
    }


}
