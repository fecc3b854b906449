// Stand-in for the Brightcove player SDK's BrightcoveVideoView (a commercial video player). It
// plays the added Video's URL on the platform's MediaPlayer, shows the picture on a SurfaceView
// child and offers the platform's MediaController on a tap. It reports on its EventEmitter:
// "didSetVideo" (add), EventType.PLAY (start() asked), "didPlay" (playback starts), EventType.PAUSE,
// EventType.PROGRESS about twice a second with Event.PLAYHEAD_POSITION, EventType.SEEK_TO (seekTo()
// asked), EventType.DID_SEEK_TO when a seek has finished, "completed",
// and "error" with an error_code when the media cannot be played. start() and seekTo() made before
// the media is prepared are applied once it is.
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BrightcoveVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = "BrightcoveVideoView";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final EventEmitter eventEmitter = new EventEmitter();
    private final SurfaceView surfaceView;
    private MediaController mediaController;
    private SurfaceHolder surfaceHolder;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int seekWhenPrepared = -1;
    private int bufferPercentage;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                Map<String, Object> properties = new HashMap<>();
                properties.put(Event.PLAYHEAD_POSITION, (long) mediaPlayer.getCurrentPosition());
                eventEmitter.emit(EventType.PROGRESS, properties);
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public BrightcoveVideoView(Context context) {
        this(context, null);
    }

    public BrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /** Makes the video the current one (this view holds one at a time) and starts preparing it. */
    public void add(Video video) {
        release();
        String url = (String) video.getProperties().get(Video.URL);
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> onPrepared(mp));
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) {
                eventEmitter.emit("completed");
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                fail("MEDIA_ERROR_" + what, "extra " + extra);
            }
            return true;
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mp == mediaPlayer) {
                eventEmitter.emit(EventType.DID_SEEK_TO);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        eventEmitter.emit("didSetVideo", properties);
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot open " + url, e);
            post(() -> {
                if (player == mediaPlayer) {
                    fail("SOURCE_NOT_PLAYABLE", e.toString());
                }
            });
        }
    }

    /** Stops and drops the current video. */
    public void clear() {
        release();
    }

    @Override
    public void start() {
        eventEmitter.emit(EventType.PLAY);
        if (mediaPlayer != null && prepared) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                eventEmitter.emit("didPlay");
                removeCallbacks(progress);
                post(progress);
            }
        } else {
            playWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        playWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.pause();
            eventEmitter.emit(EventType.PAUSE);
        }
    }

    @Override
    public void seekTo(int milliseconds) {
        eventEmitter.emit(EventType.SEEK_TO);
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(milliseconds);
        } else {
            seekWhenPrepared = milliseconds;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mediaPlayer != null && prepared) {
            if (mediaController == null) {
                mediaController = new MediaController(getContext());
                mediaController.setMediaPlayer(this);
                mediaController.setAnchorView(this);
            }
            mediaController.show();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        hideController();
        super.onDetachedFromWindow();
    }

    private void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (seekWhenPrepared >= 0) {
            mp.seekTo(seekWhenPrepared);
            seekWhenPrepared = -1;
        }
        if (playWhenPrepared) {
            playWhenPrepared = false;
            start();
        }
    }

    private void fail(String code, String message) {
        prepared = false;
        removeCallbacks(progress);
        Log.e(TAG, "Playback error " + code + ": " + message);
        Map<String, Object> properties = new HashMap<>();
        properties.put("error_code", code);
        properties.put("error_message", message);
        eventEmitter.emit("error", properties);
    }

    private void hideController() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    private void release() {
        removeCallbacks(progress);
        hideController();
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        playWhenPrepared = false;
        seekWhenPrepared = -1;
        bufferPercentage = 0;
        if (player != null) {
            player.release();
        }
    }
}
