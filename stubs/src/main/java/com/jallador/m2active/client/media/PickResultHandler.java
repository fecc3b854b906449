// Stand-in for the script engine's photo/image pick channel (media.PickResultHandler): records
// each result for callers.
package com.jallador.m2active.client.media;

import java.util.ArrayList;
import java.util.List;

public class PickResultHandler {
    private static final PickResultHandler instance = new PickResultHandler();
    private final List<String> results = new ArrayList<>();
    private ImageData last;

    public static PickResultHandler getInstance() {
        return instance;
    }

    public synchronized void photoTaken(ImageData image) {
        last = image;
        results.add("photoTaken");
    }

    public synchronized void photoCancelled() {
        results.add("photoCancelled");
    }

    public synchronized void imagePicked(ImageData image) {
        last = image;
        results.add("imagePicked");
    }

    public synchronized void imagePickCancelled() {
        results.add("imagePickCancelled");
    }

    public synchronized List<String> results() {
        return new ArrayList<>(results);
    }

    public synchronized ImageData lastImage() {
        return last;
    }
}
