/*
 * Starts the app from its launcher to the home screen, then feeds it pushes, the
 * background-refresh alarm, lifecycle callbacks and connectivity changes, and checks the stored
 * articles, the in-app banner, system notifications, started activities and services, preferences
 * and the scheduled alarm. PushTour's helpers build push payloads and read banners, notifications
 * and started activities, while NewsDriver runs the main looper and the app's queued jobs, so
 * checks that follow a push come after an await or a settle. setUp prepares the server and
 * providers for each test and the @After finish tears down activities and waits for running jobs,
 * so one test's screens and workers do not reach the next.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.alsatro.english.activity.ArticleDetailActivity;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.activity.MainActivity;
import net.alsatro.english.activity.SpecialReportActivity;
import net.alsatro.english.activity.SplashScreenActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.ConfigurationAppController;
import net.alsatro.english.controller.PushNotificationController;
import net.alsatro.english.dao.ArticleDao;
import net.alsatro.english.notification.BackgroundSyncAlarmReceiver;
import net.alsatro.english.notification.event.UIEvent;
import net.alsatro.english.service.GuidUrbarAirShip;
import net.alsatro.english.service.UpdateConfigService;
import net.alsatro.english.tours.PushTour;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pushes, the in-app banner, the alarm and the app-wide callbacks, from the app's start on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class PushTest {
    /**
     * Pushes carry this guid, and the checks look the article up by it or read it back from intent
     * extras.
     */
    private static final String GUID = "aje-news-00001";
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the first application is created, so the app starts against this server.
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        // Per test: drops the job enqueuers bound to an earlier application and creates the
        // manifest's providers for this one.
        NewsDriver.server();
        context = NewsDriver.app();
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    @Test
    public void pushInForegroundStoresArticleAndShowsBannerThatOpensStory() throws Exception {
        Activity main = NewsDriver.startHome().get();
        // Home is in the foreground, so this push is expected to show as a banner and not as a
        // system notification.
        PushTour.push(PushTour.payload("breaking-news", GUID, "Breaking", null, "Talks resume"));

        View banner = PushTour.awaitBanner(main);
        assertNotNull(banner);
        // By the time the banner shows, the pushed article is already stored under its guid.
        assertNotNull(ArticleDao.getArticleByGuid(context, GUID));
        List<String> texts = NewsDriver.visibleTexts(banner);
        // The label "Breaking" is shown upper-cased; passing the list as the message shows what
        // was visible if the check fails.
        assertTrue(texts.toString(), texts.contains("BREAKING"));
        assertTrue(texts.toString(), texts.contains("Talks resume"));
        // The breaking-news type gives the breaking-news background, while the deep-link push in
        // the next test gets the navigation bar colour.
        assertEquals(context.getColor(R.color.breaking_news_background),
                ((ColorDrawable) banner.getBackground()).getColor());

        // Tapping the banner body opens the story; after the settle the banner is gone and no
        // system notification was posted for this foreground push.
        banner.findViewById(R.id.notificationLinearLayoutView).performClick();
        Intent story = NewsDriver.nextStarted(main);
        assertEquals(ArticleDetailActivity.class.getName(), story.getComponent().getClassName());
        NewsDriver.settle(1000);
        assertNull(main.findViewById(R.id.notificationLinearLayoutView));
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void bannerTextsColoursCloseAndUrl() throws Exception {
        Activity main = NewsDriver.startHome().get();
        Intent deepLink = new Intent().putExtras(PushTour.payload("deep-link", GUID, "world", null, "Alert text"));
        // The banner controller is called directly with the payload as extras, skipping push
        // delivery, so the banner can be read at once without waiting.
        net.alsatro.english.ui.NotificationPushController.showNotificationPush(main, deepLink);
        View banner = PushTour.banner(main);
        assertEquals("WORLD", ((TextView) banner.findViewById(R.id.titleNotificationTextView)).getText().toString());
        assertEquals("Alert text", ((TextView) banner.findViewById(R.id.messageNotificationTextView)).getText().toString());
        assertEquals(context.getColor(R.color.navigation_bar_color), ((ColorDrawable) banner.getBackground()).getColor());
        // Close dismisses the banner without opening anything, which the null next-started intent
        // confirms.
        banner.findViewById(R.id.closeNotificationButton).performClick();
        NewsDriver.settle(1000);
        assertNull(main.findViewById(R.id.notificationLinearLayoutView));
        assertNull(NewsDriver.nextStarted(main));

        // An external-url push without a guid: its title view is hidden, and a tap starts an
        // activity carrying the url as its "url" extra.
        Bundle url = PushTour.payload("external-url", null, "ignored", "Read more", null);
        url.putString("url", "http://example.invalid/page");
        net.alsatro.english.ui.NotificationPushController.showNotificationPush(main, new Intent().putExtras(url));
        banner = PushTour.banner(main);
        assertEquals(View.GONE, banner.findViewById(R.id.titleNotificationTextView).getVisibility());
        banner.findViewById(R.id.notificationLinearLayoutView).performClick();
        Intent browser = NewsDriver.nextStarted(main);
        assertEquals("http://example.invalid/page", browser.getStringExtra("url"));
        // Lets the tapped banner go before the next one is shown on the same screen.
        NewsDriver.settle(1000);

        // A push without type or label: the message under an empty header.
        net.alsatro.english.ui.NotificationPushController.showNotificationPush(main, new Intent().putExtra("title", "T"));
        banner = PushTour.banner(main);
        assertNotNull(banner);
        assertEquals("", ((TextView) banner.findViewById(R.id.titleNotificationTextView)).getText().toString());
        assertEquals("T", ((TextView) banner.findViewById(R.id.messageNotificationTextView)).getText().toString());
    }

    @Test
    public void specialReportInForegroundOpensItsScreen() throws Exception {
        Activity main = NewsDriver.startHome().get();
        // A special report in the foreground starts its own screen instead of a banner, and that
        // start is read from the app.
        PushTour.push(PushTour.payload("special-report", GUID, "Special", "Report", null));
        Intent report = PushTour.awaitStartedByApp(NewsDriver.WAIT_MS);
        assertEquals(SpecialReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(GUID, report.getStringExtra("guid"));
        Activity screen = NewsDriver.launch(report).get();
        // The awaited headline is not in the push, so it has to reach the screen from the server's
        // content for the guid; the visible texts serve as the failure message.
        assertTrue(NewsDriver.visibleTexts(screen.getWindow().getDecorView()).toString(),
                NewsDriver.await(() -> NewsDriver.visibleTexts(screen.getWindow().getDecorView())
                .contains("Ceasefire talks resume in the capital"), NewsDriver.WAIT_MS));
        // No banner was shown alongside the special report screen.
        assertNull(PushTour.banner(main));
    }

    @Test
    public void twoPushesBeforeTheFirstArticleArrivesEachShowTheirOwnStory() throws Exception {
        NewsDriver.startHome();
        List<String> shown = new ArrayList<>();
        // Records each banner broadcast as its guid plus the image file name after the last '/',
        // e.g. ".../red.png" gives "red.png".
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String image = intent.getStringExtra("imageURL");
                shown.add(intent.getStringExtra("guid") + " " + image.substring(image.lastIndexOf('/') + 1));
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(BaseActivity.NOTIFICATION_PUSH_KEY));
        // The service is built directly and given two pushes (start ids 1 and 2) before the first
        // article has been fetched; each broadcast must pair its own guid with its own image.
        GuidUrbarAirShip service = Robolectric.buildService(GuidUrbarAirShip.class).create().get();
        service.onStartCommand(new Intent().putExtras(PushTour.payload("breaking-news", GUID, "One", null, "One")), 0, 1);
        service.onStartCommand(new Intent().putExtras(PushTour.payload("breaking-news", "aje-news-00002", "Two", null, "Two")), 0, 2);
        assertTrue(NewsDriver.await(() -> shown.size() == 2, NewsDriver.WAIT_MS));
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        // The two fetches may finish in either order, so sorting makes the comparison fixed:
        // "aje-news-00001 red.png" sorts before "aje-news-00002 blue.png".
        Collections.sort(shown);
        assertEquals(Arrays.asList(GUID + " red.png", "aje-news-00002 blue.png"), shown);
    }

    @Test
    public void pushInBackgroundPostsNotificationOpeningStory() throws Exception {
        ActivityController<Activity> main = NewsDriver.startHome();
        // Stopping the activity and trimming memory with UI_HIDDEN mark the app as not visible,
        // which routes the next push to a system notification.
        main.pause().stop();
        ((Application) context).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(AlJazeeraApplication.isActivityVisible());

        PushTour.push(PushTour.payload("deep-link", GUID, "World", null, "Talks resume"));
        Notification notification = PushTour.awaitNotification(NewsDriver.WAIT_MS);
        assertNotNull(notification);
        assertEquals("Talks resume", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap's target is read from the intent saved in the notification's pending intent,
        // with the guid and label as extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ArticleDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(GUID, tap.getStringExtra("guid"));
        assertEquals("World", tap.getStringExtra("label"));
    }

    @Test
    public void backgroundTapTargetsByType() {
        // Each push type paired with the activity a notification tap opens; route[0] is the
        // failure message, naming the type that went wrong.
        String[][] routes = {
                {"deep-link", ArticleDetailActivity.class.getName()},
                {"breaking-news", ArticleDetailActivity.class.getName()},
                {"alert-info", SplashScreenActivity.class.getName()},
                {"external-url", SplashScreenActivity.class.getName()},
                {"special-report", SpecialReportActivity.class.getName()}};
        for (String[] route : routes) {
            Intent intent = PushNotificationController.getIntent(context,
                    "{\"type\":\"" + route[0] + "\",\"guid\":\"g\",\"label\":\"L\"}");
            assertEquals(route[0], route[1], intent.getComponent().getClassName());
            assertEquals("L", intent.getStringExtra("label"));
        }
        // Both a payload without a type and text that is not JSON give no intent.
        assertNull(PushNotificationController.getIntent(context, "{\"guid\":\"g\"}"));
        assertNull(PushNotificationController.getIntent(context, "not json"));
    }

    @Test
    public void pushRoutingByGuidAndType() throws Exception {
        NewsDriver.startHome();
        // Each push gets a settle so its routing can run; an update-config push with a guid and an
        // alert without a guid start no service.
        PushTour.push(PushTour.payload("update-config", GUID, null, null, null));
        NewsDriver.settle(300);
        assertNull(shadowOf((Application) context).getNextStartedService());

        PushTour.push(PushTour.payload("alert-info", null, null, null, "No guid"));
        NewsDriver.settle(300);
        assertNull(shadowOf((Application) context).getNextStartedService());

        PushTour.push(PushTour.payload("alert-info", GUID, null, null, "With guid"));
        NewsDriver.settle(300);
        // Only the alert with a guid starts this service; get removes the intent from the
        // started-service queue, so each check sees only the latest push.
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertEquals(GuidUrbarAirShip.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void updateConfigPushReloadsSettingsAndRefreshes() throws Exception {
        NewsDriver.startHome();
        List<String> operations = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                operations.add(intent.getStringExtra("operation"));
            }
        }, new IntentFilter("user_message"));
        // A value of 1 ensures that a settings reload shows up as a larger stored value.
        PreferenceHelper.saveLongPreference("LAST_DATE_SETTING", 1L, context);

        PushTour.push(PushTour.payload("update-config", null, null, null, null));
        NewsDriver.settle(300);
        // Peek, unlike get, leaves the intent queued, so runStartedServices can then create and
        // run the service it names.
        Intent started = shadowOf((Application) context).peekNextStartedService();
        assertEquals(UpdateConfigService.class.getName(), started.getComponent().getClassName());
        List<android.app.Service> services = PushTour.runStartedServices();
        assertTrue(NewsDriver.await(() -> operations.contains("REFRESH_NEWS_FLAG"), NewsDriver.WAIT_MS));
        assertTrue(PreferenceHelper.getLongPreference("LAST_DATE_SETTING", context) > 1L);
        // After its work the config service stopped itself and left a loaded settings response on
        // the application.
        assertTrue(shadowOf(services.get(0)).isStoppedBySelf());
        assertNotNull(AlJazeeraApplication.getInstance().getSettingResponse());
    }

    @Test
    public void alarmSetOnlyWhenPreferenceOnAndCancelled() throws Exception {
        // With background-refresh not yet enabled, starting home schedules no alarm.
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        NewsDriver.startHome();
        assertNull(alarms.getNextScheduledAlarm());

        PreferenceHelper.saveBooleanPreference("background-refresh", true, context);
        ConfigurationAppController.setBackgroundRefreshAlarm();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 3600000 ms repeats the refresh once an hour.
        assertEquals(3600000L, alarm.getIntervalMs());
        assertEquals(BackgroundSyncAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        ConfigurationAppController.cancelBackgroundRefreshAlarm();
        // Cancelling leaves no alarm scheduled, and setting it again schedules a new one.
        assertNull(alarms.getNextScheduledAlarm());

        // set again after a cancel
        ConfigurationAppController.setBackgroundRefreshAlarm();
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void alarmRefreshesHomeFeedAndLists() throws Exception {
        NewsDriver.startHome();
        // A stale home feed and no watch list, so the refresh has visible results to wait for.
        PreferenceHelper.saveStringPreference(Constants.APP_NEWS_ARTICLE, "old", context);
        PreferenceHelper.saveStringPreference(Constants.APP_WATCH_ARTICLE, null, context);
        NewsEvents subscriber = new NewsEvents();
        List<Object> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        try {
            // Calls the receiver directly instead of firing the alarm, then waits for the feed
            // event and for both the watch and browse lists to be stored.
            new BackgroundSyncAlarmReceiver().onReceive(context, new Intent());
            assertTrue(NewsDriver.await(() -> !events.isEmpty()
                    && PreferenceHelper.getStringPreference(Constants.APP_WATCH_ARTICLE, context) != null
                    && PreferenceHelper.getStringPreference(Constants.PREF_APP_BROWSE_ARTICLE, context) != null,
                    NewsDriver.WAIT_MS));
        } finally {
            // Unregistered in finally so that a failed wait leaves no subscriber on the default
            // bus for later tests.
            EventBus.getDefault().unregister(subscriber);
        }
        // The old text "old" has been replaced by a JSON object and the home screen is marked for
        // update.
        assertTrue(PreferenceHelper.getStringPreference(Constants.APP_NEWS_ARTICLE, context).startsWith("{"));
        assertTrue(PreferenceHelper.getBooleanPreference(Constants.APP_HOME_UPDATE, context));
    }

    @Test
    public void lifecycleFlagsAndHomeUpdate() throws Exception {
        // Visible only between the home start and the UI_HIDDEN trim; stopping home leaves
        // APP_HOME_UPDATE false and destroying it sets the flag to true.
        assertFalse(AlJazeeraApplication.isActivityVisible());
        ActivityController<Activity> main = NewsDriver.startHome();
        assertTrue(AlJazeeraApplication.isActivityVisible());
        assertTrue(main.get() instanceof MainActivity);
        main.pause().stop();
        assertFalse(PreferenceHelper.getBooleanPreference("APP_HOME_UPDATE", context));
        main.destroy();
        assertTrue(PreferenceHelper.getBooleanPreference("APP_HOME_UPDATE", context));
        ((Application) context).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(AlJazeeraApplication.isActivityVisible());
    }

    @Test
    public void networkLossShowsOfflineBannerAndReturnHidesIt() throws Exception {
        Activity main = NewsDriver.startHome().get();
        // The broadcast is delivered on the main looper, so a settle comes before each visibility
        // check.
        NewsDriver.setOnline(false);
        NewsDriver.settle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_no_connectivity).getVisibility());
        NewsDriver.setOnline(true);
        NewsDriver.settle(300);
        assertEquals(View.GONE, main.findViewById(R.id.view_no_connectivity).getVisibility());
    }

    /** Hears the home feed's events as NewsFragment does. */
    public static class NewsEvents {
        /**
         * Package-private so the test reads the events it waits on.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * EventBus calls this for each OnNewsSuccess posted while the subscriber is registered.
         */
        @Subscribe
        public void onEvent(UIEvent.OnNewsSuccess event) {
            events.add(event);
        }
    }
}
