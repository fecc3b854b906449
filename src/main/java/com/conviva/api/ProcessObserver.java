/*
 * Tracks how many activities of the application are started and tells one registered callback when
 * that count goes from zero to one (foreground) or from one to zero (background). A single shared
 * instance comes from getInstance, and register attaches it to the Application lifecycle
 * callbacks. setCallback and removeCallback swap the callback under a lock on the TAG constant,
 * the same lock held while the callback is invoked. Other lifecycle events are ignored.
 */
package com.conviva.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public final class ProcessObserver implements Application.ActivityLifecycleCallbacks {
     private static final String TAG = "ConvivaProcessObserver";
    private Callback callback;
    private static ProcessObserver sInstance = null;
    /**
     * When one activity opens another, the new one starts before the old one stops, so the count
     * stays at least one and no background event fires.
     */
    private int mStartedCounter = 0;

    public interface Callback {
        void onAppForeground();
        void onAppBackground();
    }

    private ProcessObserver() {
        /* Avoid construction. */
    }

    public static synchronized ProcessObserver getInstance() {
        if (sInstance == null)
            sInstance = new ProcessObserver();
        return sInstance;
    }

    /**
     * Sets the callback to forward messages to the clients implementation
     */
    public void setCallback(Callback callback){
        // Shares the TAG lock with event dispatch so the callback cannot be swapped in the middle
        // of a call.
        synchronized (TAG) {
           this.callback = callback;
        }
    }
    public void removeCallback(){
        synchronized (TAG) {
            this.callback = null;
        }
    }

    /**
     * Registers the ActivityLifecycle Interface.
     * @param context The context of this library
     */
    public void register(Context context){
        try {
            // Only an Application context registers; any other context, such as an Activity,
            // leaves the observer unregistered without an error.
            if (context instanceof Application) {
                Application application = (Application) context.getApplicationContext();
                application.registerActivityLifecycleCallbacks(this);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCounter++;
        if (mStartedCounter == 1) {
            synchronized (TAG) {
                if (this.callback != null) {
                    this.callback.onAppForeground();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCounter--;
        // Only the drop to zero reports background; stopping one of several started activities
        // reports nothing.
        if (mStartedCounter == 0 ) {
            synchronized (TAG) {
                if (this.callback != null) {
                    this.callback.onAppBackground();
                }
            }
        }
    }

}
