package net.alsatro.english.interfaces;

import com.brightcove.player.model.Video;

/**
 * What VideoPlayerController reports back: the video is loaded, it failed, or its ad finished.
 */
public interface OnVideoHandled {

    void loaded(Video video);

    void error();

    void adCompleted();
}
