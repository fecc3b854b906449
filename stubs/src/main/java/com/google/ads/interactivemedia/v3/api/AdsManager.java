// Stand-in for the IMA SDK's AdsManager (see ImaSdkFactory): what plays the ads of a successful
// request. No request succeeds here, so nothing implements it.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void start();

    void pause();

    void resume();

    void destroy();
}
