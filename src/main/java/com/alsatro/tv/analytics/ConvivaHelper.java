/*
 * Keeps one process-wide Conviva video analytics instance in static fields and turns periodic
 * player position samples into playback state, head time and buffer length reports. The expected
 * order is initConviva, then getContentMetadataFromAJDataItem (which also sets the live flag)
 * feeding createConvivaSession, then updateIsPlayingField and evaluatePlayerState while playing,
 * then endConvivaSession and finally releaseConviva. The last position, last buffer length,
 * playing flag and live flag are static state shared by the evaluation methods. Session,
 * evaluation and instance calls made before initialization print a stack trace instead of
 * throwing. The background and foreground reports are forwarded only while an instance exists.
 */
package com.alsatro.tv.analytics;

import android.content.Context;
import android.util.Log;

import com.conviva.sdk.ConvivaAnalytics;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;

import java.util.HashMap;
import java.util.Map;

import net.telvavan.android.core.model.AJDataItem;

public class ConvivaHelper {
    private static final String TAG = ConvivaHelper.class.getSimpleName();
    private static ConvivaVideoAnalytics convivaVideoAnalytics;
    /**
     * Position from the previous sample of the session; null means no sample yet, so the next
     * sample only reports BUFFERING.
     */
    private static Integer currentPositionOfVideo = null;
    private static Boolean isPlaying = null;
    /**
     * Buffer length from the previous sample, compared with the new one to spot a head that is
     * neither moving nor loading.
     */
    private static Integer bufferedPositionOfVideo = null;
    /**
     * Set only by getContentMetadataFromAJDataItem and not cleared by createConvivaSession, so
     * metadata must be built for each asset before its samples arrive.
     */
    private static Boolean isLiveAsset = false;
    public static int INTERVAL_REPORT_CONVIVA_METRICS_IN_MILLI = 100;

    public static void initConviva(Context context) {
        // A second call does nothing unless releaseConviva has run since the first.
        if (convivaVideoAnalytics == null) {
            ConvivaAnalytics.init(context, "YOUR_CONVIVA_CUSTOMER_KEY");
            convivaVideoAnalytics = ConvivaAnalytics.buildVideoAnalytics(context);
            Log.d(TAG, "Conviva Initialized");
        }
    }

    /**
     * Returns the field even when it is null; the exception is caught on the spot only to print a
     * stack trace, so callers get null rather than an exception.
     */
    public static ConvivaVideoAnalytics getConvivaVideoAnalyticsInstance() {
        try {
            if (convivaVideoAnalytics != null) {
                return convivaVideoAnalytics;
            } else {
                throw new Exception("Conviva Video Analytics is not initialized. Call initConviva() before getConvivaVideoAnalyticsInstance()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convivaVideoAnalytics;
    }

    public static void createConvivaSession(Map<String, Object> videoMetaDataMap) {
        try {
            if (convivaVideoAnalytics != null) {
                currentPositionOfVideo = null;
                // Reset to null, so updateIsPlayingField must run again after each session start,
                // before the second sample of that session.
                isPlaying = null;
                bufferedPositionOfVideo = null;
                convivaVideoAnalytics.reportPlaybackRequested(videoMetaDataMap);
                Log.d(TAG, "Conviva Session created");
            } else {
                throw new Exception("Conviva Video Analytics is not initialized. Call initConviva() before createConvivaSession()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Map<String, Object> getContentMetadataFromAJDataItem(AJDataItem videoDataItem, boolean isInline) {
        // Integer division by 1000 truncates, so a duration of 999 becomes 0 and the asset is
        // treated as live.
        int duration = Long.valueOf(videoDataItem.getMediaContent().getDuration() / 1000).intValue();

        Map<String, Object> contentInfo = new HashMap<>();
        contentInfo.put("Conviva.assetName", videoDataItem.getBCVideoTitle() + " - " + videoDataItem.getBCVideoID());
        contentInfo.put("Conviva.streamUrl", videoDataItem.getMediaContent().getVideoUrl().getHdVideoUrl());
        // A zero or negative duration marks the asset live; the same test is kept in isLiveAsset
        // to pick the live branch of evaluatePlayerState.
        contentInfo.put("Conviva.isLive", duration <= 0);
        isLiveAsset = duration <= 0;
        contentInfo.put("Conviva.duration", duration);
        contentInfo.put("Conviva.viewerId", "");
        contentInfo.put("Conviva.playerName", "AJ-Android-TV-Player");
        contentInfo.put("Conviva.framework", "ExoMedia Player");
        contentInfo.put("Conviva.frameworkVersion", "3.0.1");

        contentInfo.put("ID", videoDataItem.getBCVideoID());
        contentInfo.put("groupName", videoDataItem.getGroupName());
        contentInfo.put("programName", videoDataItem.getItemCategoryName());
        contentInfo.put("description", videoDataItem.getDescription());
        contentInfo.put("contentType", videoDataItem.getContentType());
        contentInfo.put("playMode", (isInline) ? "Preview" : "Fullscreen");
        contentInfo.put("video_type", videoDataItem.getMediaContent().getBrightcoveVideoType());
        contentInfo.put("channel", "ajenglish");
        return contentInfo;
    }

    /**
     * Meant to be called on each player sample; negative positions are ignored, live assets go to
     * evaluatePlayerStateForLive, and for other assets buffer length is the buffered position
     * minus the head.
     */
    public static void evaluatePlayerState(int currentPosition, int bufferedPercentage, int totalDuration) {
        try {
            if (convivaVideoAnalytics != null) {
                Log.d(TAG, "values received first currentPosition value - " + currentPosition + " : " + bufferedPercentage + " : " + totalDuration);
                int bufferLength;
                if (currentPosition < 0) {
                    Log.d(TAG, "Invalid currentPosition value reported - " + currentPosition);
                    return;
                } else if (isLiveAsset) {
                    evaluatePlayerStateForLive(currentPosition);
                    return;
                } else {
                    // For example totalDuration 60000, bufferedPercentage 25 and currentPosition
                    // 10000 give 60000 * 25 / 100 - 10000 = 5000; multiplying before dividing
                    // keeps the percentage from truncating to zero.
                    bufferLength = (totalDuration * bufferedPercentage / 100) - currentPosition;
                }

                // The first sample only records the position and reports BUFFERING, without head
                // time or buffer length.
                if (currentPositionOfVideo == null) {
                    currentPositionOfVideo = currentPosition;
                    Log.d(TAG, "setting first currentPosition value - " + currentPosition + " : " + bufferLength);
                    convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.BUFFERING);
                    return;
                } else if (!isPlaying) {
                    currentPositionOfVideo = currentPosition;
                    convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PAUSED);
                    Log.d(TAG, "reporting Paused player state based on isPlaying Flag - " + isPlaying + " : " + bufferLength);
                    return;
                } else if (currentPosition > currentPositionOfVideo && isPlaying) {
                    Log.d(TAG, "reporting Playing player state - " + currentPosition + " : " + currentPositionOfVideo);
                    convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PLAYING);
                } else if (currentPosition == currentPositionOfVideo && isPlaying && bufferLength <= 0) {
                    convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.BUFFERING);
                    Log.d(TAG, "reporting Buffering player state - " + currentPosition + " : " + currentPositionOfVideo + " : " + isPlaying);
                } else if (bufferedPositionOfVideo != null && currentPosition == currentPositionOfVideo && isPlaying && bufferLength == bufferedPositionOfVideo) {
                    convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.BUFFERING);
                    Log.d(TAG, "reporting Buffering player state as PHT is not moving - " + currentPosition + " : " + currentPositionOfVideo + " : " + isPlaying + " : " + bufferLength + " : " + bufferedPositionOfVideo);
                }
                // Reached only by the non-returning branches; the values are then saved as the
                // baseline for the next sample's comparisons.
                convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_head_time", (long) currentPosition);
                convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_buffer_length", bufferLength);
                currentPositionOfVideo = currentPosition;
                bufferedPositionOfVideo = bufferLength;
                Log.d(TAG, "Conviva reported PlayerState - bl: " + bufferLength);
            } else {
                throw new Exception("Conviva Video Analytics is not initialized. Call initConviva() before endConvivaSession()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live version without buffer length; the pause check comes before the first-sample check, so
     * paused samples never set the first position and the head time is not sent for them.
     */
    public static void evaluatePlayerStateForLive(int currentPosition) {
        if (!isPlaying) {
            convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PAUSED);
            Log.d(TAG, "reporting Paused player state based on isPlaying Flag - " + isPlaying + " : " + currentPosition);
            return;
        } else if (currentPositionOfVideo == null) {
            currentPositionOfVideo = currentPosition;
            Log.d(TAG, "setting first currentPosition value - " + currentPosition);
            convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.BUFFERING);
            return;
        } else if (currentPosition > currentPositionOfVideo && isPlaying) {
            Log.d(TAG, "reporting Playing player state - " + currentPosition + " : " + currentPositionOfVideo);
            convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PLAYING);
        } else if (isPlaying) {
            convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.BUFFERING);
            Log.d(TAG, "reporting Buffering player state - " + currentPosition + " : " + currentPositionOfVideo + " : " + isPlaying);
        }
        convivaVideoAnalytics.reportPlaybackMetric("Conviva.playback_head_time", (long) currentPosition);
        // Saved so the next live sample can compare against it.
        currentPositionOfVideo = currentPosition;
    }

    /**
     * Sets the flag that both evaluation methods read to tell PAUSED from the moving or buffering
     * states.
     */
    public static void updateIsPlayingField(boolean playerPlayingState) {
        isPlaying = playerPlayingState;
        Log.d(TAG, "isPlaying field updated");
    }

    public static void endConvivaSession() {
        try {
            if (convivaVideoAnalytics != null) {
                // Only ends the playback session; the instance stays usable for a new
                // createConvivaSession.
                convivaVideoAnalytics.reportPlaybackEnded();
                Log.d(TAG, "Conviva session ended");
            } else {
                throw new Exception("Conviva Video Analytics is not initialized. Call initConviva() before endConvivaSession()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared afterwards, so a later initConviva call rebuilds the instance.
     */
    public static void releaseConviva() {
        if (convivaVideoAnalytics != null) {
            // The video analytics object is released before the SDK itself.
            convivaVideoAnalytics.release();
            ConvivaAnalytics.release();
            convivaVideoAnalytics = null;
            Log.d(TAG, "Conviva Objects released");
        }
    }

    /**
     * Does nothing before initConviva or after releaseConviva, as does the foreground report
     * below.
     */
    public static void reportAppBackgroundedToConviva() {
        if (convivaVideoAnalytics != null) {
            ConvivaAnalytics.reportAppBackgrounded();
            Log.d(TAG, "Conviva - App Backgrounded");
        }
    }

    public static void reportAppForegroundedToConviva() {
        if (convivaVideoAnalytics != null) {
            ConvivaAnalytics.reportAppForegrounded();
            Log.d(TAG, "Conviva - App Foregrounded");
        }
    }
}
