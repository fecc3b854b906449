/*
 * A card that shows a still image and can play a video preview over it, reporting playback to
 * analytics and to Conviva. Callers first set the URL, id, title, duration, data item and live
 * flag. setLoading then builds a new video view, places it in the video container, opens a Conviva
 * session and starts loading the URL. When the video is prepared, the listener hides the image and
 * spinner, seeks to any stored continue-watching position, starts playback and starts two
 * repeating timers. setFinished runs on completion or when a caller invokes it: it stops the
 * video, removes it from the container, cancels the timers and shows the image again.
 */
package com.alsatro.tv.CustomControls;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alsatro.tv.MainApplication;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.StorageUtils;
import com.alsatro.tv.analytics.ConvivaHelper;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.analytics.AJPAnalyticsManager;
import net.telvavan.android.core.model.AJDataItem;

public class PreviewCardView extends RelativeLayout {

    private final String TAG = PreviewCardView.class.getSimpleName();
    @Bind(R.id.main_image)
    ImageView mImageView;
    private String mVideoUrl;
    private String mVideoId;
    private AJDataItem mItem;
    private String mVideoTitle;
    private long mVideoDuration;
    private boolean isLiveStream;
    @Bind(R.id.progress_card)
    ProgressBar mProgressCard;
    @Bind(R.id.main_container)
    ConstraintLayout mainContainer;
    @Bind(R.id.video_container)
    RelativeLayout mVideoContainer;
    @Bind(R.id.epg_container)
    RelativeLayout mEPGContainer;
    private StorageUtils mUtils;
    /**
     * Created anew by each setLoading call and set to null by setFinished; the listeners and timer
     * tasks check it for null before use.
     */
    EMVideoView mVideoView;
    private long mLastPlayed;
    /**
     * Set by logVideoImpression and passed to the tracking call made once playback starts; it
     * stays null if logVideoImpression was not called first.
     */
    private UUID mSessionId;
    private Timer convivaHelperTimer;
    @Bind(R.id.gradient_layer)
    View mGradientView;
    private Timer mVideoPlaybackTimer;

    public PreviewCardView(Context context) {
        super(context);
        init();
    }


    public PreviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PreviewCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the card layout into this view and binds the fields, so every bound view is
     * available once any constructor returns.
     */
    private void init() {

        ButterKnife.bind(inflate(getContext(), R.layout.widget_preview_card_relative, this));

        mUtils = new StorageUtils(getContext());
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public void setItem(AJDataItem item) {
        mItem = item;
    }

    public void setVideoDuration(long videoDuration) {
        mVideoDuration = videoDuration;
    }

    public void setVideoId(String videoId) {
        // A null id is stored as an empty string, so later analytics calls never get a null id.
        mVideoId = videoId == null ? "" : videoId;
    }

    public void setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * Each call adds a new video view to the container and keeps only that latest one in
     * mVideoView; the spinner stays visible until the prepared listener hides it.
     */
    public void setLoading() {

        try {

            mVideoView = new EMVideoView(getContext());

            mProgressCard.setVisibility(VISIBLE);
            if (mVideoView != null) {

                // On-demand previews hide the EPG container, and live streams show it again if it
                // was hidden.
                if (!isLiveStream) {
                    mEPGContainer.setVisibility(GONE);
                }

                if (isLiveStream && mEPGContainer.getVisibility() == GONE) {
                    mEPGContainer.setVisibility(VISIBLE);
                }


                // A negative Z draws the video beneath sibling views that keep the default
                // elevation.
                mVideoView.setTranslationZ(-1);
                ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();

                // A live stream takes the card's own size, while on-demand takes the image view's
                // size. For example, a card with MATCH_PARENT width and height gives the video
                // those same values.
                if (isLiveStream) {
                    layoutParams = getLayoutParams();
                }
                // Only width and height are copied; margins and layout rules from the source
                // params are not carried over.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                mVideoView.setLayoutParams(relativeParams);
                mVideoView.setBackgroundResource(R.color.black);


                mVideoView.setScaleType(ScaleType.FIT_CENTER);
                mVideoContainer.addView(mVideoView);


                // The listeners are attached before the URI is set, so they are already in place
                // when loading begins.
                setupVideoViewListeners();

                // Without an item no Conviva session is opened, but the video still loads and
                // plays.
                if (mItem != null) {
                    ConvivaHelper.createConvivaSession(ConvivaHelper.getContentMetadataFromAJDataItem(mItem, true));
                }
                else
                {
                    Log.e(TAG,"Could not create conviva session because AJDataItem is not set");
                }
                mVideoView.setVideoURI(Uri.parse(mVideoUrl));

            }

        } catch (Exception e) {
            // Any failure here is printed and swallowed, so the card may stay with its spinner
            // showing.
            e.printStackTrace();
        }

    }

    /**
     * Sends the impression with the flag set to true and keeps the returned session id for the
     * start-of-playback call in the prepared listener.
     */
    public void logVideoImpression() {
        mSessionId = AJPAnalyticsManager.trackVideoView(mVideoId, mVideoTitle, mVideoDuration, isLiveStream, true, null);
    }

    private void setupVideoViewListeners() {
        try {

            mVideoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    try {
                        if (mVideoView != null) {
                            mProgressCard.setVisibility(INVISIBLE);
                            mImageView.setVisibility(INVISIBLE);


                            // The saved position is looked up by URL in the stored
                            // continue-watching list and applied before start, so playback resumes
                            // there; with no list, playback starts from the beginning.
                            ArrayList list = mUtils.getListObject(StorageUtils.CONTINUE_WATCHING_KEY, AJDataItem.class);
                            if (list != null) {
                                mLastPlayed = StorageUtils.getLastPlayedByUrl(mVideoUrl, list);
                                mVideoView.seekTo((int) mLastPlayed);
                            }

                            mVideoView.start();
                            ConvivaHelper.updateIsPlayingField(true);
                            AJPAnalyticsManager.trackVideoView(mVideoId, mVideoTitle, mVideoDuration, isLiveStream, false, mSessionId);
                            // Timers start only after playback has begun, so they report a playing
                            // video.
                            startPlayBackTimer();
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception t) {
                            t.printStackTrace();
                        }
                    }

                }
            });

            mVideoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // The final position is read before setFinished clears the video view.
                    if (mVideoView != null) {
                        AJPAnalyticsManager.trackVideoEngagement(mVideoId, mVideoTitle, mVideoUrl, mVideoDuration, isLiveStream, mVideoView.getCurrentPosition());
                    }
                    AJPSystemBusEvent event = new AJPSystemBusEvent(32);
                    ConvivaHelper.endConvivaSession();
                    MainApplication.getBus().post(event);
                    setFinished();
                }
            });

            mVideoView.setOnSeekCompletionListener(new OnSeekCompletionListener() {
                @Override
                public void onSeekComplete() {
                    // Tells Conviva each time a seek finishes, including the resume seek done in
                    // the prepared listener.
                    ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_ended");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also works when no video exists, in which case it only cancels the timers and restores the
     * image and spinner states.
     */
    public void setFinished() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            ConvivaHelper.endConvivaSession();
            mVideoContainer.removeView(mVideoView);
            mVideoView = null;
            // Asks the VM to collect the released player, though the VM may ignore the request.
            System.gc();
        } else {
            mVideoView = null;
        }

        stopPlayBackTimer();
        mImageView.setVisibility(VISIBLE);
        mProgressCard.setVisibility(INVISIBLE);
    }

    /**
     * Returns the player position, or 0 once the video is finished or before one is created.
     */
    public int getPlayedVideoTime() {
        if (mVideoView != null) {
            return mVideoView.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns null when no video is active.
     */
    public View getVideoView() {
        return mVideoView;
    }

    /**
     * Does nothing when no video exists. The new params are relative-layout params holding only
     * width and height.
     */
    public void setVideoViewDimensions(int width, int height) {
        try {
            if (mVideoView != null) {
                // The MATCH_PARENT values are placeholders that the next two lines replace with
                // the given size.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.width = width;
                layoutParams.height = height;
                mVideoView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before setLoading, because it decides EPG visibility, the video's size and the
     * live flag sent to analytics.
     */
    public void setIsLiveStream(boolean isLiveStream) {
        this.isLiveStream = isLiveStream;
    }

    public boolean isLiveStream() {
        return isLiveStream;
    }

    /**
     * Existing timers are cancelled first, so a second prepared callback does not leave two sets
     * running. The engagement task first runs after 10 s and then every 10 s; the Conviva task
     * first runs after twice its interval. For example, an interval of 1000 ms gives runs at 2000,
     * 3000, 4000 ms and so on.
     */
    private void startPlayBackTimer() {
        if (mVideoPlaybackTimer != null) {
            mVideoPlaybackTimer.cancel();
        }

        if (convivaHelperTimer != null) {
            convivaHelperTimer.cancel();
        }

        mVideoPlaybackTimer = new Timer();
        convivaHelperTimer = new Timer();
        mVideoPlaybackTimer.schedule(new PlaybackAnalyticsTask(), 10 * 1000, 10 * 1000);
        convivaHelperTimer.schedule(new reportConvivaPlaybackMetricsTask(), 2 * ConvivaHelper.INTERVAL_REPORT_CONVIVA_METRICS_IN_MILLI, ConvivaHelper.INTERVAL_REPORT_CONVIVA_METRICS_IN_MILLI);
    }

    /**
     * A cancelled Timer cannot be reused, so startPlayBackTimer always makes new ones.
     */
    private void stopPlayBackTimer() {
        if (mVideoPlaybackTimer != null) {
            mVideoPlaybackTimer.cancel();
        }

        if (convivaHelperTimer != null) {
            convivaHelperTimer.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayBackTimer();
    }

    private class PlaybackAnalyticsTask extends TimerTask {

        @Override
        public void run() {

            // The field is copied to a local because this runs on the timer's thread; if
            // setFinished nulls the field after the check, the local still refers to the player.
            EMVideoView videoView = mVideoView;
            if (videoView != null) {
                AJPAnalyticsManager.trackVideoEngagement(mVideoId, mVideoTitle, mVideoUrl, mVideoDuration, isLiveStream, videoView.getCurrentPosition());
            }
        }
    }

    private class reportConvivaPlaybackMetricsTask extends TimerTask {

        @Override
        public void run() {

            EMVideoView videoView = mVideoView;
            if (videoView != null) {
                // Passes the position, buffer percentage and total duration, so Conviva can work
                // out the player state from them.
                ConvivaHelper.evaluatePlayerState(videoView.getCurrentPosition(), videoView.getBufferPercentage(), videoView.getDuration());
            }
        }
    }
}
