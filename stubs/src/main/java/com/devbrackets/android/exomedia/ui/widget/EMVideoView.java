// Stand-in for ExoMedia 3's EMVideoView: no registry serves that library. It hands playback on to
// the platform's MediaPlayer and shows the picture on a SurfaceView child. The media is prepared
// as soon as setVideoURI is called, whether or not the surface exists yet; the display is attached
// when the surface is there. start() and seekTo() made before the media is prepared are kept and
// applied once it is. Positions and durations are int milliseconds. The listeners fire from the
// MediaPlayer's own callbacks.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

import java.io.IOException;

public class EMVideoView extends FrameLayout {
    private static final String TAG = "EMVideoView";

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    // Guarded by this: position, duration and buffer getters are also called from timer threads.
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int seekWhenPrepared = -1;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;

    private ScaleType scaleType = ScaleType.FIT_CENTER;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompletionListener onSeekCompletionListener;

    public EMVideoView(Context context) {
        this(context, null);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                synchronized (EMVideoView.this) {
                    surfaceHolder = holder;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                synchronized (EMVideoView.this) {
                    surfaceHolder = null;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        onSeekCompletionListener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    /**
     * Drops any current media and starts preparing the new one. A pending start or seek from the
     * previous media is dropped too.
     */
    public void setVideoURI(Uri uri) {
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        PlayerCallbacks callbacks = new PlayerCallbacks();
        player.setOnPreparedListener(callbacks);
        player.setOnCompletionListener(callbacks);
        player.setOnErrorListener(callbacks);
        player.setOnSeekCompleteListener(callbacks);
        player.setOnBufferingUpdateListener(callbacks);
        player.setOnVideoSizeChangedListener(callbacks);
        synchronized (this) {
            mediaPlayer = player;
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
        }
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + uri, e);
            // Reported later on the main thread, as a failed prepare would be, so listeners set
            // after this call hear of it.
            final MediaPlayer failed = player;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent(failed)) {
                        synchronized (EMVideoView.this) {
                            prepared = false;
                        }
                        if (!dispatchError() && onCompletionListener != null) {
                            onCompletionListener.onCompletion();
                        }
                    }
                }
            });
        }
    }

    /** Plays now if the media is prepared, otherwise as soon as it is. */
    public synchronized void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            playWhenPrepared = true;
        }
    }

    public synchronized void pause() {
        playWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Seeks now if the media is prepared, otherwise as soon as it is. */
    public synchronized void seekTo(int milliseconds) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(milliseconds);
        } else {
            seekWhenPrepared = milliseconds;
        }
    }

    /** Stops and releases the player; setVideoURI can load media again afterwards. */
    public void stopPlayback() {
        releasePlayer();
    }

    public synchronized boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** 0 until the media is prepared. */
    public synchronized int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /** 0 until the media is prepared; what the platform player gives for a stream without end. */
    public synchronized int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /** The last percentage the platform player reported while buffering a stream, 0 before. */
    public synchronized int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        synchronized (this) {
            width = videoWidth;
            height = videoHeight;
        }
        if (scaleType == ScaleType.FIT_CENTER && width > 0 && height > 0) {
            int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int fittedWidth = availableWidth;
            int fittedHeight = availableHeight;
            if ((long) width * availableHeight > (long) availableWidth * height) {
                fittedHeight = (int) ((long) availableWidth * height / width);
            } else {
                fittedWidth = (int) ((long) availableHeight * width / height);
            }
            surfaceView.measure(MeasureSpec.makeMeasureSpec(fittedWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(fittedHeight, MeasureSpec.EXACTLY));
        }
    }

    private void releasePlayer() {
        MediaPlayer player;
        synchronized (this) {
            player = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            playWhenPrepared = false;
            seekWhenPrepared = -1;
            bufferPercentage = 0;
            videoWidth = 0;
            videoHeight = 0;
        }
        if (player != null) {
            player.release();
        }
    }

    private synchronized boolean isCurrent(MediaPlayer player) {
        return player == mediaPlayer;
    }

    private boolean dispatchError() {
        return onErrorListener != null && onErrorListener.onError();
    }

    /** Callbacks of one MediaPlayer; those of a player already replaced or released are ignored. */
    private class PlayerCallbacks implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            synchronized (EMVideoView.this) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                if (seekWhenPrepared >= 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = -1;
                }
            }
            requestLayout();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            synchronized (EMVideoView.this) {
                // The listener may have started, stopped or replaced the media itself.
                if (mp == mediaPlayer && playWhenPrepared) {
                    playWhenPrepared = false;
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (isCurrent(mp) && onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }

        /** Not handled (false) makes the platform player go on to report completion. */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (!isCurrent(mp)) {
                return true;
            }
            Log.e(TAG, "Playback error " + what + ", " + extra);
            synchronized (EMVideoView.this) {
                prepared = false;
            }
            return dispatchError();
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (isCurrent(mp) && onSeekCompletionListener != null) {
                onSeekCompletionListener.onSeekComplete();
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            synchronized (EMVideoView.this) {
                if (mp == mediaPlayer) {
                    bufferPercentage = percent;
                }
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            synchronized (EMVideoView.this) {
                if (mp != mediaPlayer) {
                    return;
                }
                videoWidth = width;
                videoHeight = height;
            }
            requestLayout();
        }
    }
}
