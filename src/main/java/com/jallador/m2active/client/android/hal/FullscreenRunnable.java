/*
 * Switches a video to fullscreen playback: creates new VideoControls, publishes them as both the
 * shared and the active controls, wires the video's listeners, loads its source, swaps them in as
 * the activity's screen and starts playback.
 */
package com.jallador.m2active.client.android.hal;

import android.net.Uri;

import com.jallador.m2active.client.android.M2ActiveClient;

/** Plays the video's source fullscreen in VideoControls, which replace the screen. */
public class FullscreenRunnable implements Runnable {
    private final AndroidVideo video;

    public FullscreenRunnable(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        video.externalPlayer = true;
        AndroidVideo.controls = new VideoControls(M2ActiveClient.activity);
        AndroidVideo.activeControls = AndroidVideo.controls;
        // The video's own listeners are reused, so preparation, completion and errors reach the
        // same video object.
        AndroidVideo.controls.setOnPreparedListener(video.preparedListener);
        AndroidVideo.controls.setOnCompletionListener(video.completionListener);
        AndroidVideo.controls.setOnErrorListener(video.errorListener);
        AndroidVideo.controls.setVideoURI(Uri.parse(video.source));
        M2ActiveClient.activity.changeScreen(AndroidVideo.controls);
        AndroidVideo.controls.start();
    }
}
