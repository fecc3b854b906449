/*
 * Pairs an Application with an AudioServicesCallback supplied by the caller.
 */
package net.alsatro.english.base;

import android.app.Application;

public class AlJazeeraCommonAudioServices {

    /**
     * ApplicationActivityLifecycleCallbacks implements this so that onMusicActive sets its
     * isPlaying flag.
     */
    public interface AudioServicesCallback {
        void onMusicActive();
    }

    private Application mApplication;
    private AudioServicesCallback mAudioServicesCallback;

    public AlJazeeraCommonAudioServices(Application application, AudioServicesCallback audioServicesCallback) {
        mApplication = application;
        mAudioServicesCallback = audioServicesCallback;
    }

    public void stopAudioBackground() {
    }

    public void startAudioBackground() {
    }
}
