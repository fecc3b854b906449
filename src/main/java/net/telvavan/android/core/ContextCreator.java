package net.telvavan.android.core;

import android.content.Context;

/**
 * Holds the application context for library classes that have no context of their own (RestClient,
 * AuthData, AJPRetrofitCallback and the utils). The application sets it once, in its onCreate,
 * before any of them is used.
 */
public class ContextCreator {

    private static ContextCreator sInstance;
    private static Context sContext;

    private ContextCreator() {
    }

    public static synchronized ContextCreator getInstance() {
        if (sInstance == null) {
            sInstance = new ContextCreator();
        }
        return sInstance;
    }

    /**
     * Keeps the application context of the given context, so no activity is held.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
