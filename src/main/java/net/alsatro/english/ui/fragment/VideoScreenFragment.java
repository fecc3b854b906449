/*
 * Plays the argument videoUrl, or otherwise the stored live stream address, in a VideoView that
 * starts once prepared and that pauses and resumes with the fragment. Hosts set the progress, the
 * control visibility, full screen and the fit through setters that keep the value in a field and
 * apply it through applyFullScreen. A call made before the view exists therefore takes effect when
 * the view is created. Opening full screen passes the address, stream id and playhead to
 * FullscreenLiveVideo; when an OnExitFullScreen event for the same stream id comes back on the
 * EventBus, playback seeks to it.
 */
package net.alsatro.english.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import net.alsatro.english.R;
import net.alsatro.english.activity.FullscreenLiveVideo;
import net.alsatro.english.notification.event.UIEvent;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Plays a stream on the platform's VideoView: the argument "videoUrl", or else the live stream
 * kept in the PREF_LIVE_STREAMING preference. The Watch screen shows it with the programme progress
 * under it; FullscreenLiveVideo uses it when its own player fails.
 */
public class VideoScreenFragment extends BaseFragment {

    private static final String TAG = VideoScreenFragment.class.getSimpleName();

    private VideoView videoView;
    private ProgressBar programProgressBar;
    private ProgressBar loadingProgressBar;
    private ImageButton fullScreenButton;
    /**
     * Host-set layout state that outlives the view; applyFullScreen reads this and the two layout
     * fields below.
     */
    private boolean mIsFullScreen = false;
    private boolean mFitAspect = false;
    /**
     * Last programme progress, applied again to each new view.
     */
    private int mProgress = 0;
    private int mFullScreenVisibility = View.VISIBLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered while stopped too: the full-screen player hands its playhead back from above.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_screen, container, false);
        videoView = view.findViewById(R.id.video_screen_view);
        programProgressBar = view.findViewById(R.id.video_program_progress);
        loadingProgressBar = view.findViewById(R.id.video_loading_progress);
        fullScreenButton = view.findViewById(R.id.video_fullscreen_button);

        // Applies state the host set before this view existed.
        programProgressBar.setProgress(mProgress);
        fullScreenButton.setOnClickListener(v -> openFullScreen());
        applyFullScreen();

        videoView.setMediaController(new MediaController(getContext()));
        // setVideoURI alone does not play; playback begins only here, once the stream is prepared.
        videoView.setOnPreparedListener(mp -> {
            loadingProgressBar.setVisibility(View.GONE);
            videoView.start();
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not report completion.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Timber.tag(TAG).e("video error %d %d", what, extra);
            loadingProgressBar.setVisibility(View.GONE);
            return true;
        });
        String url = getVideoUrl();
        // With no address, the spinner hides and nothing plays.
        if (url != null && !url.isEmpty()) {
            videoView.setVideoURI(Uri.parse(url));
        } else {
            loadingProgressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback when there is an address, after onPause paused it.
        if (videoView != null && getVideoUrl() != null) {
            videoView.start();
        }
    }

    @Override
    public void onDestroyView() {
        // stopPlayback releases the player. Nulling the field lets the setters and the event
        // handler see that there is no view.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, pairing with the registration in onCreate, so events still
        // arrive between onDestroyView and onDestroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The full-screen player of this video closed: go on from its playhead.
     */
    @Subscribe
    public void onEvent(UIEvent.OnExitFullScreen event) {
        // Ignores the event when there is no view, or when its video id differs from the stored
        // PREF_LIVE_STREAMING_ID.
        if (videoView == null || !TextUtils.equals(event.getVideoId(), PreferenceHelper.getStringPreference(Constants.PREF_LIVE_STREAMING_ID, getActivity()))) {
            return;
        }
        // VideoView.seekTo takes int milliseconds, hence the narrowing cast of the playhead.
        videoView.seekTo((int) event.getPlayheadPosition());
        if (event.isPlaying()) {
            videoView.start();
        }
    }

    /**
     * Shows how far the programme on air has run, in percent.
     */
    public void setVideoControllerProgress(int progress) {
        // Kept so that a view created later starts at this value.
        mProgress = progress;
        if (programProgressBar != null) {
            programProgressBar.setProgress(progress);
        }
    }

    /**
     * Shows or hides the full-screen button and the programme progress.
     */
    public void setVisibilityFullScreen(int visibility) {
        mFullScreenVisibility = visibility;
        applyFullScreen();
    }

    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        applyFullScreen();
    }

    /**
     * When true the video fills its container; otherwise it keeps its own size, centred.
     */
    public void setFitAspect(boolean fitAspect) {
        mFitAspect = fitAspect;
        applyFullScreen();
    }

    private void applyFullScreen() {
        if (fullScreenButton == null || videoView == null) {
            return;
        }
        // Full screen (or a hidden control) leaves only the picture.
        int visibility = mIsFullScreen ? View.GONE : mFullScreenVisibility;
        fullScreenButton.setVisibility(visibility);
        programProgressBar.setVisibility(visibility);
        // Fit gives MATCH_PARENT in both directions; otherwise WRAP_CONTENT, where CENTER places
        // the smaller picture in the middle.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mFitAspect ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                mFitAspect ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER);
        videoView.setLayoutParams(params);
    }

    private void openFullScreen() {
        if (getActivity() == null) {
            return;
        }
        // The extras carry the address, the stored stream id, the screen that opened the player
        // (as an ordinal) and the playhead in milliseconds as a long.
        Intent intent = new Intent(getActivity(), FullscreenLiveVideo.class);
        intent.putExtra("videoUrl", getVideoUrl());
        intent.putExtra("videoId", PreferenceHelper.getStringPreference(Constants.PREF_LIVE_STREAMING_ID, getActivity()));
        intent.putExtra("source", Constants.FULL_SCREEN_VIDEO_SOURCE.WATCH.ordinal());
        intent.putExtra("position", (long) videoView.getCurrentPosition());
        startActivity(intent);
    }

    /**
     * A non-null argument wins even when it is empty. Otherwise the stored live stream is used, or
     * null while detached.
     */
    private String getVideoUrl() {
        Bundle args = getArguments();
        if (args != null && args.getString("videoUrl") != null) {
            return args.getString("videoUrl");
        }
        return getActivity() != null
                ? PreferenceHelper.getStringPreference(Constants.PREF_LIVE_STREAMING, getActivity())
                : null;
    }
}
