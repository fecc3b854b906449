// Stand-in for the script engine's video contract (hal.VideoPlayer). States: 0 idle, 2 prepared,
// 3 playing, 4 paused, 5 stopped.
package com.jallador.m2active.client.hal;

import com.jallador.m2active.client.ui.VideoView;

public interface VideoPlayer {
    void setVideoView(VideoView view);
    void setFullscreen(boolean fullscreen);
    void setSource(String url);
    void init();
    void start();
    void pause();
    void prepare();
    void stop();
    boolean supportsVideoPlayback();
    int getVideoState();
    void close();
}
