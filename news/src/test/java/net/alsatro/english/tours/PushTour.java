package net.alsatro.english.tours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.urbanairship.UAirship;

import net.alsatro.english.NewsDriver;
import net.alsatro.english.R;
import net.alsatro.english.activity.SplashScreenActivity;
import net.alsatro.english.controller.ConfigurationAppController;
import net.alsatro.english.util.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushes of each type sent through the push service's stand-in to the app in the foreground (the
 * banner, the screens its tap and a special report open) and in the background (the system
 * notification and the screen its tap opens), then the background-refresh alarm fired. A PNG and
 * the visible texts per screen.
 */
public final class PushTour {
    private static final String GUID = "aje-news-00001";
    private static final String[] TYPES = {"breaking-news", "deep-link", "alert-info", "external-url", "special-report"};
    private static int shots;

    private PushTour() {
    }

    /** main: the home screen, resumed, as NewsDriver.startHome leaves it. */
    public static void run(NewsDriver driver, ActivityController<Activity> main) throws Exception {
        for (String type : TYPES) {
            push(tourPayload(type));
            if ("special-report".equals(type)) {
                Intent report = awaitStartedByApp(NewsDriver.WAIT_MS);
                if (report != null) {
                    open(report, "push-fg-" + type);
                }
                continue;
            }
            View banner = awaitBanner(main.get());
            if (banner == null) {
                continue;
            }
            shot(main.get().getWindow().getDecorView(), "push-fg-" + type + "-banner");
            banner.findViewById(R.id.notificationLinearLayoutView).performClick();
            NewsDriver.settle(800);
            Intent opened = NewsDriver.nextStarted(main.get());
            if (opened != null) {
                open(opened, "push-fg-" + type + "-tap");
            }
        }
        push(payload("update-config", null, null, null, null));
        NewsDriver.settle(300);
        runStartedServices();
        NewsDriver.settle(1000);

        main.pause().stop();
        NotificationManager manager = NewsDriver.app().getSystemService(NotificationManager.class);
        for (String type : TYPES) {
            // In the background again: the screen a tap opened has closed.
            ((Application) NewsDriver.app()).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            manager.cancelAll();
            push(tourPayload(type));
            Notification notification = awaitNotification(NewsDriver.WAIT_MS);
            if (notification == null) {
                continue;
            }
            System.out.println("notification (" + type + "): " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            open(shadowOf(notification.contentIntent).getSavedIntent(), "push-bg-" + type + "-tap");
        }
        main.restart().resume();

        PreferenceHelper.saveBooleanPreference("background-refresh", true, NewsDriver.app());
        ConfigurationAppController.setBackgroundRefreshAlarm();
        Intent alarm = shadowOf(shadowOf(NewsDriver.app().getSystemService(android.app.AlarmManager.class))
                .getNextScheduledAlarm().operation).getSavedIntent();
        NewsDriver.app().sendBroadcast(alarm);
        NewsDriver.settle(3000);
        shot(main.get().getWindow().getDecorView(), "alarm-home");
    }

    private static Bundle tourPayload(String type) {
        Bundle push = payload(type, GUID, type.toUpperCase(), "A " + type + " push", "Alert: " + type);
        push.putString("url", "https://www.newsapp.example/news/" + GUID);
        return push;
    }

    /** A push's extras as the push service hands them on; null values are left out. */
    public static Bundle payload(String type, String guid, String label, String title, String alert) {
        Bundle push = new Bundle();
        String[][] values = {{"type", type}, {"guid", guid}, {"label", label}, {"title", title}, {"alert", alert}};
        for (String[] value : values) {
            if (value[1] != null) {
                push.putString(value[0], value[1]);
            }
        }
        return push;
    }

    /** Sends a push through the push service's stand-in and runs the looper while it is delivered. */
    public static void push(Bundle push) {
        UAirship.shared().deliverPush(push);
        NewsDriver.settle(100);
    }

    /** Runs the services the app started (and not yet run), as the system would; those services. */
    public static List<Service> runStartedServices() throws Exception {
        List<Service> services = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf((Application) NewsDriver.app()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get());
        }
        return services;
    }

    /** The push banner over the activity, or null. */
    public static View banner(Activity activity) {
        View inner = activity.getWindow().getDecorView().findViewById(R.id.notificationLinearLayoutView);
        return inner == null ? null : (View) inner.getParent();
    }

    /** Runs the started services and the looper until the banner shows; it or null. */
    public static View awaitBanner(Activity activity) {
        NewsDriver.await(() -> {
            runStartedServices();
            return banner(activity) != null;
        }, NewsDriver.WAIT_MS);
        return banner(activity);
    }

    /** Runs the started services and the looper until the app starts an activity; its intent or null. */
    public static Intent awaitStartedByApp(long ms) {
        Intent[] next = new Intent[1];
        NewsDriver.await(() -> {
            runStartedServices();
            return (next[0] = shadowOf((Application) NewsDriver.app()).getNextStartedActivity()) != null;
        }, ms);
        return next[0];
    }

    /** Runs the started services and the looper until a notification is posted; it or null. */
    public static Notification awaitNotification(long ms) {
        NotificationManager manager = NewsDriver.app().getSystemService(NotificationManager.class);
        NewsDriver.await(() -> {
            runStartedServices();
            return !shadowOf(manager).getAllNotifications().isEmpty();
        }, ms);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    private static void open(Intent intent, String name) throws Exception {
        ActivityController<Activity> screen = NewsDriver.launch(intent);
        NewsDriver.settle(2500);
        shot(screen.get().getWindow().getDecorView(), name);
        // The splash goes on to the home screen and, for a URL, the page over it: the last one
        // started comes first.
        Intent next = NewsDriver.nextStarted(screen.get());
        while (NewsDriver.nextStarted(screen.get()) != null) {
            Thread.yield();
        }
        screen.pause().stop().destroy();
        if (next != null && screen.get() instanceof SplashScreenActivity) {
            open(next, name + "-then");
        }
    }

    private static void shot(View root, String name) throws Exception {
        String file = NewsDriver.picture(root, String.format("push-%02d-%s", ++shots, name)).getPath();
        System.out.println("screen: " + file);
        for (String text : NewsDriver.visibleTexts(root)) {
            System.out.println("  " + text);
        }
    }
}
