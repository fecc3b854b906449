// Stand-in for the IMA SDK's AdEvent (see ImaSdkFactory): the ad lifecycle events an AdsManager
// reports. None is ever reported here, since no ad is served.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    enum AdEventType {
        LOADED, AD_PROGRESS, PAUSED, RESUMED, TAPPED, COMPLETED, ALL_ADS_COMPLETED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
