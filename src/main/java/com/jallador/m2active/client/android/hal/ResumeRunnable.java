/*
 * Restarts whichever player the video uses, the external fullscreen controls or the shared inline
 * player, and marks the video as playing.
 */
package com.jallador.m2active.client.android.hal;

/** Resumes a paused video; run on the UI thread. */
public class ResumeRunnable implements Runnable {
    private final AndroidVideo video;

    public ResumeRunnable(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        if (video.externalPlayer) {
            if (AndroidVideo.controls != null) {
                AndroidVideo.controls.start();
            }
        } else if (AndroidVideo.player != null) {
            AndroidVideo.player.start();
        }
        // State 3 is the playing state and is set even when the chosen player is null.
        video.state = 3;
    }
}
