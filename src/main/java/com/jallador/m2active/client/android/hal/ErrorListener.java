package com.jallador.m2active.client.android.hal;

import android.media.MediaPlayer;

/** A playback error stops the video and tells its view (event 5). */
public class ErrorListener implements MediaPlayer.OnErrorListener {
    private final AndroidVideo video;

    public ErrorListener(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        video.state = 5;
        if (video.videoView != null) {
            video.videoView.onVideoEvent(5);
        }
        return true;
    }
}
