// Stand-in for Brightcove's IMA plugin, which joins a BrightcoveVideoView to the IMA SDK (a video
// ad service). When a video is added to the view it emits the request "adsRequestForVideo"; the
// app answers it with respond(event) and the property "adsRequests" (a list of AdsRequest), which
// go to the IMA AdsLoader. No ads are served here, so each fails: the component emits "adError"
// with the AdError as "error" and the content plays on, as it does after a failed ad request.
package com.brightcove.ima;

import android.util.Log;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BrightcoveVideoView;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleIMAComponent {
    private static final String TAG = "GoogleIMAComponent";

    private final VideoAdPlayer videoAdPlayer = new VideoAdPlayer() {
    };

    /** The third argument is kept for its callers; with no ads served it changes nothing. */
    public GoogleIMAComponent(BrightcoveVideoView videoView, final EventEmitter eventEmitter, boolean flag) {
        final AdsLoader adsLoader = ImaSdkFactory.getInstance().createAdsLoader(videoView.getContext());
        adsLoader.addAdErrorListener(event -> {
            Log.i(TAG, "Ad request failed: " + event.getError().getMessage());
            Map<String, Object> properties = new HashMap<>();
            properties.put("error", event.getError());
            eventEmitter.emit("adError", properties);
        });
        eventEmitter.on("didSetVideo", event -> {
            Map<String, Object> properties = new HashMap<>();
            properties.put("video", event.properties.get("video"));
            properties.put("adsRequests", Collections.emptyList());
            eventEmitter.request("adsRequestForVideo", properties, response -> {
                for (Object request : (List<?>) response.properties.get("adsRequests")) {
                    adsLoader.requestAds((AdsRequest) request);
                }
            });
        });
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }
}
