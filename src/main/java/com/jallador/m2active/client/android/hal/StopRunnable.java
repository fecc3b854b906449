package com.jallador.m2active.client.android.hal;

/** Stops the video; run on the UI thread. */
public class StopRunnable implements Runnable {
    private final AndroidVideo video;

    public StopRunnable(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        video.stop();
    }
}
