// Stand-in for the script engine's video widget (ui.VideoView): records the video events (the
// player's states; 5 also on error) and the close.
package com.jallador.m2active.client.ui;

import java.util.ArrayList;
import java.util.List;

public class VideoView {
    private final List<Integer> events = new ArrayList<>();
    private boolean closed;

    public synchronized void onVideoEvent(int event) {
        events.add(event);
    }

    public synchronized void onVideoClosed() {
        closed = true;
    }

    public synchronized List<Integer> events() {
        return new ArrayList<>(events);
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
