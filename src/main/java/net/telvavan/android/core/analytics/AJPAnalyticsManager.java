package net.telvavan.android.core.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.rest.RestClient;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Video analytics: each call sends one event to the platform's tracker endpoint as query
 * parameters. The request runs on Retrofit's background executor, so callers on the main thread or
 * on Timer threads are never blocked; a failed request is only logged.
 */
public class AJPAnalyticsManager {
    private static final String TAG = AJPAnalyticsManager.class.getSimpleName();

    public static final String EVENT_VIDEO_IMPRESSION = "video_impression";
    public static final String EVENT_VIDEO_VIEW = "video_view";
    public static final String EVENT_VIDEO_ENGAGEMENT = "video_engagement";


    /**
     * Reports that a video was shown (isImpression) or started playing. A null sessionId starts a
     * new session; the session id used is returned so later events of the same view can pass it.
     */
    public static UUID trackVideoView(String videoId, String videoTitle, long durationMs,
                                      boolean isLiveStream, boolean isImpression, UUID sessionId) {
        UUID session = sessionId != null ? sessionId : UUID.randomUUID();
        Map<String, String> params = createParams(isImpression ? EVENT_VIDEO_IMPRESSION : EVENT_VIDEO_VIEW,
                videoId, videoTitle, durationMs);
        params.put("session", session.toString());
        params.put("live", String.valueOf(isLiveStream));
        send(params);
        return session;
    }

    /**
     * Reports how far playback has got: playbackTimeMs is the player position when the event is
     * sent, isComplete whether the video was watched to its end.
     */
    public static void trackVideoEngagement(String videoId, String videoTitle, String videoUrl, long durationMs,
                                            boolean isComplete, int playbackTimeMs) {
        Map<String, String> params = createParams(EVENT_VIDEO_ENGAGEMENT, videoId, videoTitle, durationMs);
        params.put("video_url", videoUrl == null ? "" : videoUrl);
        params.put("is_complete", String.valueOf(isComplete));
        params.put("playback_time", String.valueOf(playbackTimeMs));
        send(params);
    }

    private static Map<String, String> createParams(String event, String videoId, String videoTitle, long durationMs) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("video", videoId == null ? "" : videoId);
        params.put("video_name", videoTitle == null ? "" : videoTitle);
        params.put("video_duration", String.valueOf(durationMs));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private static void send(final Map<String, String> params) {
        new RestClient(AJPBuildConfig.AJP_BASE_URL).logBrightcoveEvent(params, new ResponseCallback() {
            @Override
            public void success(Response response) {
                Log.d(TAG, params.get("event") + " sent: " + response.getStatus());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, params.get("event") + " failed: " + error.getMessage());
            }
        });
    }
}
