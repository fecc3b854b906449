package net.alsatro.english.notification.event;

import net.alsatro.english.ui.widget.BottomNavigation;

/**
 * The EventBus events between the background work and the screens.
 */
public class UIEvent {

    /**
     * The home feed could not be loaded; message says why.
     */
    public static class Fail {
        public final String message;

        public Fail(String message) {
            this.message = message;
        }
    }

    /**
     * A new home feed is stored.
     */
    public static class OnNewsSuccess {
    }

    /**
     * The home feed was fetched again and is the same as the stored one.
     */
    public static class OnNewsSameDataLoaded {
    }

    /**
     * A tablet screen's layout is ready to be shown.
     */
    public static class OnShouldLoadTabLayout {
    }

    /**
     * The device went on or off line.
     */
    public static class OnNetworkConnectivityChange {
    }

    /**
     * A bottom navigation button was tapped.
     */
    public static class TabClickEvent {
        private final BottomNavigation.BottomNavigationButtons bottomNavigationButton;

        public TabClickEvent(BottomNavigation.BottomNavigationButtons bottomNavigationButton) {
            this.bottomNavigationButton = bottomNavigationButton;
        }

        public BottomNavigation.BottomNavigationButtons getBottomNavigationButton() {
            return bottomNavigationButton;
        }
    }

    /**
     * The full screen player closed: whether it was playing, where, and which video.
     */
    public static class OnExitFullScreen {
        private boolean playing;
        private long playheadPosition;
        private String videoId;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public long getPlayheadPosition() {
            return playheadPosition;
        }

        public void setPlayheadPosition(long playheadPosition) {
            this.playheadPosition = playheadPosition;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }
}
