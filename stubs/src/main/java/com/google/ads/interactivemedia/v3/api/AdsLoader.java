// Stand-in for the IMA SDK's AdsLoader (see ImaSdkFactory). No ad server is reachable from here,
// so each request fails: the error listeners hear of it on the main thread, as they would of a
// failed ad request, and no AdsManager is ever made.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        String tag = request.getAdTagUrl();
        final AdError error = tag == null || tag.isEmpty()
                ? new AdError("Ad tag URL is missing")
                : new AdError("No ads are served for " + tag);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                listener.onAdError(() -> error);
            }
        });
    }
}
