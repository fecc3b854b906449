package com.jallador.m2active.client.android.hal;

/** Pauses the video; run on the UI thread. */
public class PauseRunnable implements Runnable {
    private final AndroidVideo video;

    public PauseRunnable(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        video.pause();
    }
}
