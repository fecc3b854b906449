package com.alsatro.tv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its callback weakly, so pending messages and runnables do not
 * keep a fragment or glue alive. Messages are handed to the callback while it still exists.
 */
public class SafeHandler<T extends Handler.Callback> extends Handler {

    private final WeakReference<T> mCallback;

    public SafeHandler(T callback) {
        super(Looper.getMainLooper());
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        T callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
