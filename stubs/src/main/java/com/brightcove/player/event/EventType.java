// Stand-in for the Brightcove player SDK's EventType (see EventEmitter): the names of the events
// the app listens for or emits by constant. Others it names as plain strings ("didPlay",
// "completed", "error" and the "ad..." events of GoogleIMAComponent).
package com.brightcove.player.event;

public final class EventType {
    public static final String ENTER_FULL_SCREEN = "enterFullScreen";
    public static final String EXIT_FULL_SCREEN = "exitFullScreen";
    /** Emitted when playback is asked to start (start()). */
    public static final String PLAY = "play";
    /** Emitted when playback is paused. */
    public static final String PAUSE = "pause";
    /** Emitted about twice a second while the video plays, with Event.PLAYHEAD_POSITION. */
    public static final String PROGRESS = "progress";
    /** Emitted when a seek is asked for (seekTo()). */
    public static final String SEEK_TO = "seekTo";
    /** Emitted when a seek has finished. */
    public static final String DID_SEEK_TO = "didSeekTo";

    private EventType() {
    }
}
