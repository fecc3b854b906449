/*
 * Runs the full-screen video playback screen and manages a title and date overlay that fades away
 * on a timer. onCreate inflates the layout, caches the views in static fields, loads the fade
 * animations, starts the fade timer and keeps the screen on. A static Handler fades the texts out
 * after mShowTimeMs unless playback is marked paused, and D-pad key releases fade them back in and
 * restart that timer. Bus events, received between onStart and onDestroy, show or hide the
 * progress bar or open an error fragment, while L1 and R1 presses post bus events of their own.
 */
package com.alsatro.tv.PlayBack;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsatro.tv.BaseActivity;
import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;
import com.alsatro.tv.LoadingFragment;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.R;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.squareup.otto.Subscribe;

import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.model.AJDataItem;

public class PlaybackOverlayActivity extends BaseActivity {
    public static final String SELECTED_ITEM = "selectedVideo";
    public static final String SELECTED_ITEM_PLAYED_DURATION = "selectedVideoPlayedDuration";
    public static final String CATEGORY_ITEM = "categoryItem";
    private static final String TAG = "PlaybackOverlayActivity";

    /**
     * The Handler message code for the delayed fade-out; removing and sending by this code lets
     * startFadeTimer replace any pending fade.
     */
    private static final int START_FADE_OUT = 1;
    /**
     * Static, so it is shared by every instance; set through setIsPaused, and while true the
     * handler skips the fade and handleGenericEvent returns early.
     */
    private static boolean mPausePressed = false;
    static final int TIME_DELAY = 1000;
    static final String TAG_FRAGMENT_LOADING = "loading";
    AJDataItem mCurrentItem;
    ProgressBar mLoadingProgressBar;
    /**
     * These view references are static, so onDestroy clears them only while they still point at
     * this activity's own views.
     */
    public static EMVideoView mVideoView;
    private static TextView mTitleText;
    private static TextView mDateText;
    private static TextView errorTV;

    private static Animation mAnimFadein;
    private static Animation mAnimFadeOut;
    private int mShowTimeMs;
    private LoadingFragment mLoadingFragment;


    /**
     * A START_FADE_OUT that arrives while paused is dropped, so the texts stay visible until a
     * later timer fires.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_FADE_OUT && mPausePressed == false) {
                hideTitleTexts();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Log.d(TAG, "onCreate");
            setContentView(R.layout.playback_controls);
            mLoadingFragment = new LoadingFragment();
            loadViews();
            // Every fade message is delayed by this value, taken from an integer resource.
            mShowTimeMs = getResources().getInteger(R.integer.lb_playback_controls_show_time_ms);
            mAnimFadein = AnimationUtils.loadAnimation(this, R.anim.text_view_fade_in);
            mAnimFadeOut = AnimationUtils.loadAnimation(this, R.anim.text_view_fade_out);
            // Runs after mShowTimeMs is read, because the delay it schedules uses that value.
            startFadeTimer();

            // Cleared again in onDestroy.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registration lets getMessage receive events; the matching unregister is in
            // onDestroy, not onStop.
            MainApplication.getBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the application-wide flag once this activity has started.
        if (MainApplication.isActivityRecreated)
            MainApplication.isActivityRecreated = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            MainApplication.getBus().unregister(this);
            EMVideoView videoView = (EMVideoView) findViewById(R.id.videoView);
            if (videoView != null) {
                videoView.stopPlayback();
            }
            // A newer instance may already have replaced the static reference, so it is nulled
            // only if it still holds this activity's view.
            if (mVideoView == videoView) {
                mVideoView = null;
            }
            // Same ownership check for the texts; pending fade messages are removed so the shared
            // handler does not animate views of a destroyed activity.
            if (mTitleText != null && mTitleText == findViewById(R.id.video_title_text)) {
                mHandler.removeMessages(START_FADE_OUT);
                mTitleText = null;
                mDateText = null;
                errorTV = null;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadViews() {
        try {
            mVideoView = (EMVideoView) findViewById(R.id.videoView);
            mTitleText = (TextView) findViewById(R.id.video_title_text);
            mDateText = (TextView) findViewById(R.id.publish_date_text);
            errorTV = (TextView) findViewById(R.id.error_tv);
            // Null when the intent carries no SELECTED_ITEM extra.
            mCurrentItem = (AJDataItem) getIntent().getSerializableExtra(SELECTED_ITEM);
            mLoadingProgressBar = (ProgressBar) findViewById(R.id.playback_loadingview);
            // The progress bar stays visible until bus event 17 hides it in getMessage.
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            // Keeps D-pad focus off the video surface.
            mVideoView.setFocusable(false);
            mVideoView.setFocusableInTouchMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showErrorMessage(String message){
        try {
            if (errorTV != null) {
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText(message);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    void hideErrorMessage(){
        try {
            if (errorTV != null) {
                // The text is cleared as well as hidden, so stale text never shows on the next
                // showErrorMessage.
                errorTV.setText("");
                errorTV.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the PlaybackOverlayFragment in main_browse_fragment; if that
        // fragment is absent or of another type, the exception is only logged.
        try {
            ((PlaybackOverlayFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.main_browse_fragment)).onResume();
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same forwarding for pause, with the same logging on failure.
        try {
            ((PlaybackOverlayFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.main_browse_fragment)).onPause();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Event code 17 hides the progress bar, EVENT_CODE_SHOW_PLAYBACK_LOADING shows it, code 29
     * opens the internet error fragment, and any other code is ignored.
     */
    @Subscribe
    public void getMessage(AJPSystemBusEvent event) {
        Log.d(TAG, "loading cancels");
        if (event.getEventCode() == 17) {
            try {
                mLoadingProgressBar.setVisibility(View.GONE);
                if (mLoadingFragment != null) {
                    mLoadingFragment.isVisible();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getEventCode() == AJPSystemBusEvent.EVENT_CODE_SHOW_PLAYBACK_LOADING) {
            try {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getEventCode() == 29) {
            MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.INTERNET_ERROR, getSupportFragmentManager(), false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // D-pad releases are consumed here so they only show or keep the title texts; other keys
        // go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                handleGenericEvent();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // L1 and R1 post bus events but still fall through to super, so the key is not consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_L1:
                seekBackward();
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                seekForward();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void seekForward() {
        try {
            // Posts event code 20; getMessage in this class does not handle that code.
            AJPSystemBusEvent systemBusEvent = new AJPSystemBusEvent(20);
            MainApplication.getBus().post(systemBusEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void seekBackward() {
        try {
            // Posts event code 21, which getMessage here also ignores.
            AJPSystemBusEvent systemBusEvent = new AJPSystemBusEvent(21);
            MainApplication.getBus().post(systemBusEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibleBehindCanceled() {
        // Pauses through the media controller's transport controls before the base handling runs.
        getMediaController().getTransportControls().pause();
        super.onVisibleBehindCanceled();
    }

    private void handleGenericEvent() {
        if (mPausePressed == true)
            return;
        // A pending fade means the texts are already shown, so only the timer restarts; for
        // example, with a 5000 ms show time, a press at 0 ms and another at 2000 ms push the fade
        // out to 7000 ms.
        if (mHandler.hasMessages(START_FADE_OUT)) {
            startFadeTimer();
        } else {
            unhideTitleTexts();
            startFadeTimer();
        }
    }

    public void startFadeTimer() {
        if (mHandler != null) {
            // Removing first ensures at most one fade is ever pending.
            mHandler.removeMessages(START_FADE_OUT);
            mHandler.sendEmptyMessageDelayed(START_FADE_OUT, mShowTimeMs);
        }
    }

    /**
     * Static because the static handler calls it; it reads only the static views and animations.
     */
    private static void hideTitleTexts() {
        mTitleText.startAnimation(mAnimFadeOut);
        mDateText.startAnimation(mAnimFadeOut);
    }

    private void unhideTitleTexts() {
        mTitleText.startAnimation(mAnimFadein);
        mDateText.startAnimation(mAnimFadein);
    }

    /**
     * Fades the texts in without starting the timer, so with setIsPaused(true) they stay on
     * screen.
     */
    public void unHideTitleTextsPersist(){
        unhideTitleTexts();
    }

    public void setIsPaused(boolean isPaused) {
        mPausePressed = isPaused;
    }

    private void stopPlayback() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
