/*
 * Plays one video full screen with the Brightcove player, using the position, ids, titles and
 * source ordinal passed as intent extras. onCreate registers player listeners that track the pause
 * state and playhead, then picks an ad tag by source and hands setup to VideoPlayerController.
 * When the video loads it is seeked to the saved position and started; if loading fails, a
 * VideoScreenFragment is shown in the fallback container instead. Leaving through the player's
 * exit-full-screen event posts an OnExitFullScreen event with the playing state, playhead and
 * video id, logs the exit and finishes the activity.
 */
package net.alsatro.english.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.interfaces.OnVideoHandled;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.notification.event.UIEvent;
import net.alsatro.english.ui.fragment.VideoScreenFragment;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;
import net.alsatro.english.util.VideoPlayerController;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class FullscreenLiveVideo extends FragmentActivity {
	private static final String TAG = FullscreenLiveVideo.class.getSimpleName();
	private BrightcoveVideoView brightcoveVideoView;
	private VideoPlayerController mVideoPlayerController;
    /**
     * Starts at the "position" extra or 0, is replaced on each PROGRESS event, and is used both
     * for the first seek and for the value reported on exit.
     */
    private long mCurrentPlayHeadPosition;
    private Constants.FULL_SCREEN_VIDEO_SOURCE mSource;
	private String mVideoId,mVideoUrl, mArticleId, mArticleTitle,mVideoTitle;
	/**
	 * Follows PAUSE and PLAY events; it starts false, so exiting before any such event reports the
	 * video as playing.
	 */
	private boolean isPaused;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		setContentView(R.layout.fragment_video_full_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		brightcoveVideoView = findViewById(R.id.brightcove_video_view);

        try {
            // Once the player is set up, this handler is the exit path: onBackPressed emits this
            // event instead of finishing, so the caller always gets the OnExitFullScreen post
            // before the activity closes.
            brightcoveVideoView.getEventEmitter().on(EventType.EXIT_FULL_SCREEN, event -> {
				UIEvent.OnExitFullScreen onExitFullScreen = new UIEvent.OnExitFullScreen();
				onExitFullScreen.setPlaying(!isPaused);
				onExitFullScreen.setPlayheadPosition(mCurrentPlayHeadPosition);
				onExitFullScreen.setVideoId(mVideoId);
				EventBus.getDefault().post(onExitFullScreen);
				AnalyticsController.INSTANCE.logVideoEvent("video_exit", mArticleId, mArticleTitle, mVideoId, mVideoTitle);
                FullscreenLiveVideo.this.finish();
			});
            brightcoveVideoView.getEventEmitter().on(EventType.PAUSE, event -> isPaused = true);
            brightcoveVideoView.getEventEmitter().on(EventType.PLAY, event -> isPaused = false);
            brightcoveVideoView.getEventEmitter().on(EventType.PROGRESS, event -> mCurrentPlayHeadPosition = (Long) event.properties.get(Event.PLAYHEAD_POSITION));
	        // The listeners are registered before the controller exists, so no early player event
	        // is missed.
	        mVideoPlayerController = new VideoPlayerController(brightcoveVideoView);
	        mCurrentPlayHeadPosition = 0;
	        Bundle bundle = getIntent().getExtras();
	        if (bundle != null) {
		        mCurrentPlayHeadPosition = bundle.getLong("position");
		        mVideoId = bundle.getString("videoId");
		        mVideoUrl = bundle.getString("videoUrl");
		        mVideoTitle = bundle.getString("videoTitle");
		        mArticleId = bundle.getString("articleId");
		        mArticleTitle = bundle.getString("articleTitle");
		        // The extra is an ordinal into the enum; an out-of-range value throws here, and
		        // the catch below then falls back to the fragment player.
		        mSource = Constants.FULL_SCREEN_VIDEO_SOURCE.values()[bundle.getInt("source")];
	        }
	        // The tag stays null when the settings carry no video ads, when the source is not
	        // SHOWS, VOD or WATCH, or when a watch-screen ad was already seen.
	        String tag = null;
	        SettingsResponseModel.Advertisement.VideoAds videoAds = getVideoAds();
			if(videoAds!=null) {
				if (mSource == Constants.FULL_SCREEN_VIDEO_SOURCE.SHOWS) {
					tag = videoAds.shows;
				} else if (mSource == Constants.FULL_SCREEN_VIDEO_SOURCE.VOD) {
					tag = videoAds.vod;
				} else if (mSource == Constants.FULL_SCREEN_VIDEO_SOURCE.WATCH) {
					// Live stream ads are shown only until one has been seen
					if(!PreferenceHelper.getBooleanPreference("SEEN_VIDEO_ADS_WATCH_SCREEN", this)){
						tag = videoAds.liveStream;
					}
				}
			}
	        setupBrightcovePlayer(tag);
        } catch (Exception e) {
            onBrightcoveError(findViewById(R.id.videoSurfaceContainer));
        }
    }

	/**
	 * Any missing link in the settings chain throws; the exception is logged and null is returned,
	 * so callers only need a null check.
	 */
	private SettingsResponseModel.Advertisement.VideoAds getVideoAds() {
		try{
			return AlJazeeraApplication.getInstance().getSettingResponse().data.ads.videoAds;
		}catch (Exception e){
			Timber.tag(TAG).e(e);
		}
		return null;
	}

	private void setupBrightcovePlayer(String videoAdTag) {
		final FrameLayout oldVideoContainer = findViewById(R.id.videoSurfaceContainer);
		mVideoPlayerController.setupPlayer(mArticleId, mArticleTitle,mVideoId, mVideoUrl,videoAdTag,new OnVideoHandled() {
			@Override
			public void loaded(Video brightcove_Video) {
				if(oldVideoContainer!=null){
					oldVideoContainer.setVisibility(View.GONE);
				}
				if(brightcoveVideoView!=null){
					brightcoveVideoView.setVisibility(View.VISIBLE);
					// Clearing first leaves the loaded video as the only item in the view.
					brightcoveVideoView.clear();
					brightcoveVideoView.add(brightcove_Video);
					// With a saved position, for example 42000, start() waits for the single
					// DID_SEEK_TO event so playback begins at the restored point rather than at 0;
					// with 0 it seeks and starts at once.
					if (FullscreenLiveVideo.this.mCurrentPlayHeadPosition > 0) {
						brightcoveVideoView.getEventEmitter().once(EventType.DID_SEEK_TO, event -> brightcoveVideoView.start());
						brightcoveVideoView.seekTo((int) FullscreenLiveVideo.this.mCurrentPlayHeadPosition);
					} else {
						brightcoveVideoView.seekTo((int) FullscreenLiveVideo.this.mCurrentPlayHeadPosition);
						brightcoveVideoView.start();
					}
					brightcoveVideoView.getEventEmitter().emit(EventType.ENTER_FULL_SCREEN);
					AnalyticsController.INSTANCE.recordScreenName(FullscreenLiveVideo.this, Utils.getScreenNameForVideo(brightcove_Video,mVideoId));
				}
			}

			@Override
			public void error() {
				// A load failure goes down the same fallback path as an exception in onCreate.
				onBrightcoveError(oldVideoContainer);
			}

			@Override
			public void adCompleted() {
				// Only a source other than NONE, VOD or SHOWS sets the flag; onCreate reads it so
				// later WATCH openings skip the live-stream ad tag.
				switch (mSource){
					case NONE:
					case VOD:
					case SHOWS:
						break;
					default:
						PreferenceHelper.saveBooleanPreference("SEEN_VIDEO_ADS_WATCH_SCREEN", true, FullscreenLiveVideo.this);
						break;
				}
			}
		});
	}

	/**
	 * Swaps the Brightcove view for the fallback container and puts a full-screen, fit-aspect
	 * VideoScreenFragment in it, built from the same intent extras; a failed transaction is only
	 * logged, and the screen name is still recorded with no video.
	 */
	private void onBrightcoveError(FrameLayout oldVideoContainer) {
		if (brightcoveVideoView != null) {
			brightcoveVideoView.setVisibility(View.GONE);
		}
		if(oldVideoContainer!=null){
			oldVideoContainer.setVisibility(View.VISIBLE);
		}
		try {
			VideoScreenFragment videoScreenFragment = new VideoScreenFragment();
			videoScreenFragment.setArguments(getIntent().getExtras());
			videoScreenFragment.setFullScreen(true);
			videoScreenFragment.setFitAspect(true);
			getSupportFragmentManager().beginTransaction().replace(R.id.videoSurfaceContainer, videoScreenFragment).commit();
		} catch (Exception e) {
			Timber.tag(TAG).e(e);
		}
		AnalyticsController.INSTANCE.recordScreenName(FullscreenLiveVideo.this, Utils.getScreenNameForVideo(null,mVideoId));
	}

	@Override
	public void onBackPressed() {
		// Emitting the event runs the exit handler from onCreate, which finishes the activity; the
		// default path applies only when setup threw before the controller was created.
		if (mVideoPlayerController != null && brightcoveVideoView != null) {
            brightcoveVideoView.getEventEmitter().emit(EventType.EXIT_FULL_SCREEN);
		} else {
			super.onBackPressed();
			AnalyticsController.INSTANCE.logVideoEvent("video_exit", mArticleId, mArticleTitle, mVideoId,mVideoTitle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the keep-screen-on flag and the view's contents ends the screen wake and
		// playback that onCreate set up.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (brightcoveVideoView != null) {
			brightcoveVideoView.clear();
            brightcoveVideoView = null;
		}
	}

}
