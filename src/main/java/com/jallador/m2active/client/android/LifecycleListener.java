package com.jallador.m2active.client.android;

/** Told when the activity resumes and pauses. */
public interface LifecycleListener {
    void onResume();

    void onPause();
}
