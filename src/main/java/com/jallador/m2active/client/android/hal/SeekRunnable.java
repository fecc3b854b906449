package com.jallador.m2active.client.android.hal;

/** Takes the video back to its start; run on the UI thread. */
public class SeekRunnable implements Runnable {
    private final AndroidVideo video;

    public SeekRunnable(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        video.seek(0);
    }
}
