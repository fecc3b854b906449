// Stand-in for the script engine's audio player base class (hal.HalAudioPlayer), which
// AndroidAudioPlayer extends. It keeps the source (1 a URL, 2 a file, 3 in-memory media), the state
// (1 stopped, 2 preparing, 3 playing, 4 paused) and a playlist, whose next entry it plays when the
// subclass reports the end of one (or an error). Each state change is recorded for callers.
package com.jallador.m2active.client.hal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class HalAudioPlayer {

    /** Turns a source into the path or URL the platform plays. */
    public interface SourceResolver {
        Object resolve(Object source);
    }

    /** In-memory media: a file, or bytes with an optional file name. */
    public static class Media {
        private final HalFile file;
        private final byte[] data;
        private final String fileName;

        public Media(HalFile file, byte[] data, String fileName) {
            this.file = file;
            this.data = data;
            this.fileName = fileName;
        }

        public HalFile getFile() {
            return file;
        }

        public byte[] getData() {
            return data;
        }

        public String getFileName() {
            return fileName;
        }
    }

    protected int state = 1;
    protected int sourceType;
    protected Object source;
    protected HalFile sourceFile;
    protected Media media;
    protected SourceResolver sourceResolver = s -> s;

    private final List<String> playlist = new ArrayList<>();
    private int playlistIndex = -1;
    private final List<Integer> states = new ArrayList<>();

    public abstract void play() throws IOException;

    public abstract void pause();

    protected abstract void handleStop();

    protected abstract String downloadPlaylist(String url) throws IOException;

    public void setSource(String url) {
        sourceType = 1;
        source = url;
    }

    /** Reads the playlist at url (one URL a line, '#' lines skipped) and plays its first entry. */
    public void playPlaylist(String url) throws IOException {
        playlist.clear();
        for (String line : downloadPlaylist(url).split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                playlist.add(line.trim());
            }
        }
        playlistIndex = -1;
        playNextIfPossible(0);
    }

    public void stop() {
        if (state != 1) {
            handleStop();
            changeState(1);
        }
    }

    /** reason: 0 start, 1 error, 2 completion. Plays the playlist's next entry, or stops. */
    protected void playNextIfPossible(int reason) {
        if (playlistIndex + 1 < playlist.size()) {
            playlistIndex++;
            setSource(playlist.get(playlistIndex));
            changeState(1);
            try {
                play();
            } catch (IOException e) {
                playNextIfPossible(1);
            }
        } else {
            changeState(1);
        }
    }

    protected void changeState(int newState) {
        state = newState;
        synchronized (states) {
            states.add(newState);
        }
    }

    public int getState() {
        return state;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    /** Every state this player entered, oldest first. */
    public List<Integer> states() {
        synchronized (states) {
            return new ArrayList<>(states);
        }
    }
}
