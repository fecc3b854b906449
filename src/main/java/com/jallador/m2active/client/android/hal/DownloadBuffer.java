/*
 * Copies an audio stream into one fixed cache file on a background thread, then plays that file
 * with a new MediaPlayer, while stop() may be called from any thread at any time. The volatile
 * stopped flag ends the copy early and blocks playback. The lock on this object makes handing over
 * the prepared player and stop() exclusive, so a player prepared after stop() is released instead
 * of started.
 */
package com.jallador.m2active.client.android.hal;

import android.media.MediaPlayer;

import com.jallador.m2active.client.android.M2ActiveClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays HTTP audio where the platform's player cannot stream it (before API 8): the stream is
 * copied to the cache directory on a thread, then played from there.
 */
public class DownloadBuffer {
    private volatile boolean stopped;
    private volatile MediaPlayer player;

    public void play(final InputStream in) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(M2ActiveClient.activity.getCacheDir(), "download-buffer.dat");
                try {
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            // The flag is checked before each read, and a read of zero or -1 ends
                            // the copy.
                            for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    if (!stopped) {
                        MediaPlayer mp = new MediaPlayer();
                        mp.setDataSource(file.getAbsolutePath());
                        mp.prepare();
                        synchronized (DownloadBuffer.this) {
                            if (stopped) {
                                mp.release();
                            } else {
                                player = mp;
                                mp.start();
                            }
                        }
                    }
                } catch (IOException e) {
                    // Any failure to write, close or prepare marks the buffer stopped, so nothing
                    // is played.
                    stopped = true;
                }
            }
        }).start();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            MediaPlayer mp = player;
            if (mp != null) {
                mp.release();
                player = null;
            }
        }
    }
}
