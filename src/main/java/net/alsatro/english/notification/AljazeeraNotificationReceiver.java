/*
 * Process-wide singleton that relays local broadcasts to whichever screens registered last.
 * sendOperation calls getInstance first, so this receiver is registered before its own broadcast
 * goes out. onReceive reads the operation flag and, by switch, forwards the payload or error
 * string to the matching screen. REFRESH_NEWS_FLAG instead enqueues HomeService work. Screens are
 * held in WeakReferences that each set call replaces, so a collected screen's messages are
 * silently dropped.
 */
package net.alsatro.english.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.service.HomeService;
import net.alsatro.english.ui.fragment.navigator.BrowserFragment;
import net.alsatro.english.ui.fragment.navigator.NewsFragment;
import net.alsatro.english.ui.fragment.navigator.watch.WatchFragment;
import net.alsatro.english.util.Constants;

/**
 * Receives the app's local "user_message" broadcasts and hands the background results to the
 * screens that asked for them: the Watch and Browse lists (update / onFail), the home feed's error
 * (onFail), and a new configuration (REFRESH_NEWS_FLAG), which fetches the home feed again.
 * It registers itself on first use; the screens are held weakly.
 */
public class AljazeeraNotificationReceiver extends BroadcastReceiver {

    private static AljazeeraNotificationReceiver instance;

    /**
     * These start as empty references, so get() returns null and the fields themselves are never
     * null.
     */
    private WeakReference<NewsFragment> mNewsFragment = new WeakReference<>(null);
    private WeakReference<WatchFragment> mWatchFragment = new WeakReference<>(null);
    private WeakReference<BrowserFragment> mBrowseFragment = new WeakReference<>(null);

    /**
     * Synchronized on the class so concurrent first calls can't create and register two receivers,
     * which would deliver each broadcast twice.
     */
    public static synchronized AljazeeraNotificationReceiver getInstance() {
        if (instance == null) {
            instance = new AljazeeraNotificationReceiver();
            LocalBroadcastManager.getInstance(AlJazeeraApplication.getInstance())
                    .registerReceiver(instance, new IntentFilter(Constants.USER_BROADCAST_MESSAGE));
        }
        return instance;
    }

    /**
     * Static, unlike the other two setters: it goes through getInstance, so it also registers the
     * receiver.
     */
    public static void setNewsFragment(NewsFragment newsFragment) {
        getInstance().mNewsFragment = new WeakReference<>(newsFragment);
    }

    public void setWatchFragment(WatchFragment watchFragment) {
        mWatchFragment = new WeakReference<>(watchFragment);
    }

    public void setBrowseFragment(BrowserFragment browseFragment) {
        mBrowseFragment = new WeakReference<>(browseFragment);
    }

    /**
     * Sends a "user_message" broadcast with the given operation and one text extra.
     */
    public static void sendOperation(String operation, String key, String value) {
        Context context = AlJazeeraApplication.getInstance();
        // Called only for its side effect, making sure the receiver exists and is registered.
        getInstance();
        Intent intent = new Intent(Constants.USER_BROADCAST_MESSAGE);
        intent.putExtra(Constants.USER_BROADCAST_FLAG, operation);
        // The key must be the one onReceive reads for this operation: WATCH_DATA_RESPONSE,
        // BROWSE_DATA_RESPONSE or ERROR_DATA_RESPONSE. Any other key is delivered but ignored.
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String operation = intent.getStringExtra(Constants.USER_BROADCAST_FLAG);
        // Broadcasts on this action that carry no flag are ignored.
        if (operation == null) {
            return;
        }
        String error = intent.getStringExtra(Constants.ERROR_DATA_RESPONSE);
        // Each reference is read once, so a screen can't be collected between the null check and
        // the call.
        WatchFragment watchFragment = mWatchFragment.get();
        BrowserFragment browseFragment = mBrowseFragment.get();
        NewsFragment newsFragment = mNewsFragment.get();
        switch (operation) {
            case Constants.REFRESH_WATCH_FLAG:
                if (watchFragment != null) {
                    watchFragment.update(intent.getStringExtra(Constants.WATCH_DATA_RESPONSE));
                }
                break;
            case Constants.WATCH_ERROR_FLAG:
                if (watchFragment != null) {
                    watchFragment.onFail(error);
                }
                break;
            case Constants.REFRESH_BROWSE_FLAG:
                if (browseFragment != null) {
                    browseFragment.update(intent.getStringExtra(Constants.BROWSE_DATA_RESPONSE));
                }
                break;
            case Constants.BROWSE_ERROR_FLAG:
                if (browseFragment != null) {
                    browseFragment.onFail(error);
                }
                break;
            case Constants.NEWS_ERROR_FLAG:
                if (newsFragment != null) {
                    newsFragment.onFail(error);
                }
                break;
            case Constants.REFRESH_NEWS_FLAG:
                // Needs no screen: an empty Intent starts the home feed fetch even when no
                // NewsFragment is registered.
                HomeService.enqueueWork(context, new Intent());
                break;
            // Unknown operations are dropped silently.
            default:
                break;
        }
    }
}
