package com.jallador.m2active.client.android.hal;

import android.media.MediaPlayer;

/** The clip ended: the video is stopped and the view is told (event 5, stopped). */
public class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final AndroidVideo video;

    public CompletionListener(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        video.state = 5;
        if (video.videoView != null) {
            video.videoView.onVideoEvent(5);
        }
    }
}
