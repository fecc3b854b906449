/*
 * Leaves fullscreen playback: clears the shared and active control references, marks the video as
 * out of the external player, and restores the activity's screen.
 */
package com.jallador.m2active.client.android.hal;

import com.jallador.m2active.client.android.M2ActiveClient;

/** Closes the fullscreen player: the screen comes back. */
public class CloseRunnable implements Runnable {
    private final AndroidVideo video;

    public CloseRunnable(AndroidVideo video) {
        this.video = video;
    }

    @Override
    public void run() {
        AndroidVideo.activeControls = null;
        AndroidVideo.controls = null;
        video.externalPlayer = false;
        M2ActiveClient.activity.restoreScreen();
    }
}
