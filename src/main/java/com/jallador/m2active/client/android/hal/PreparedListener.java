package com.jallador.m2active.client.android.hal;

import android.media.MediaPlayer;

/** The fullscreen player is ready: it plays and the view is told (event 3, playing). */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final AndroidVideo video;

    public PreparedListener(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        video.state = 3;
        if (video.videoView != null) {
            video.videoView.onVideoEvent(3);
        }
    }
}
