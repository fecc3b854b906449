package com.jallador.m2active.client.android.hal;

import android.media.MediaPlayer;

/** Creates the shared player on the UI thread, with the video's error listener. */
public class InitRunnable implements Runnable {
    private final AndroidVideo video;

    public InitRunnable(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        if (AndroidVideo.player == null) {
            AndroidVideo.player = new MediaPlayer();
        }
        AndroidVideo.player.setOnErrorListener(video.errorListener);
        video.initialized = true;
    }
}
