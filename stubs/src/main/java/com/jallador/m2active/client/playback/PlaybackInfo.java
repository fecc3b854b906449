// Stand-in for the script engine's now-playing info (playback.PlaybackInfo).
package com.jallador.m2active.client.playback;

public class PlaybackInfo {
    private static final PlaybackInfo instance = new PlaybackInfo();
    private volatile int duration;

    public static PlaybackInfo getInstance() {
        return instance;
    }

    public void setDuration(int ms) {
        duration = ms;
    }

    public int getDuration() {
        return duration;
    }
}
