package net.alsatro.english.tours;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.NewsDriver;
import net.alsatro.english.R;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.User;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The More tab from the home screen's bottom bar: its list, then each item in turn, as a phone
 * opens it in a screen of its own (the other editions and a tap on one, the autoplay choice, the
 * in-app browser) or a tablet in the pane beside the list; the intents for the system's screens
 * (notification settings, store, share and e-mail choosers) are printed. Last, the sign-out of a
 * signed-in user. A PNG and the visible texts per screen.
 */
public final class MoreTour {
    private static int shots;

    private MoreTour() {
    }

    /** main: the home screen, resumed, as NewsDriver.startHome leaves it; resumed again at the end. */
    public static void run(NewsDriver driver, ActivityController<Activity> main) throws Exception {
        while (NewsDriver.nextStarted(main.get()) != null) {
            // activities the home started before
        }
        main.get().findViewById(R.id.bottom_navigation_more).performClick();
        main.pause();
        ActivityController<Activity> tab = NewsDriver.launch(NewsDriver.nextStarted(main.get()));
        main.stop();
        Activity more = tab.get();
        NewsDriver.settle(500);
        shot(more, "more");

        RecyclerView list = more.findViewById(R.id.about_recyclerview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(label(list.getChildAt(i)));
        }
        for (String label : labels) {
            click(list, label);
            Intent started = NewsDriver.nextStarted(more);
            if (started == null) {
                shot(more, "more-pane-" + label);
            } else if (started.getComponent() != null && started.getComponent().getPackageName().equals(more.getPackageName())) {
                open(started, label);
            } else {
                System.out.println("started: " + describe(started));
            }
        }

        UserController.setUserInformation(more, new User());
        click(list, labels.get(0));
        shot(more, "more-signed-out");
        Intent home = NewsDriver.nextStarted(more);
        System.out.println("started: " + describe(home) + (more.isFinishing() ? ", More finished" : ""));

        tab.pause();
        main.restart().resume();
        tab.stop().destroy();
        NewsDriver.settle(300);
    }

    /** A screen of the app that an item started; in the other editions, a tap on the first. */
    private static void open(Intent started, String label) throws Exception {
        ActivityController<Activity> screen = NewsDriver.launch(started);
        NewsDriver.settle(1000);
        shot(screen.get(), "more-" + label);
        RecyclerView apps = screen.get().findViewById(R.id.more_sections_recyclerview);
        View wifi = screen.get().findViewById(R.id.autoplay_wifi);
        if (apps != null && apps.getChildCount() > 0) {
            apps.getChildAt(0).performClick();
            Intent browser = NewsDriver.nextStarted(screen.get());
            if (browser != null) {
                ActivityController<Activity> page = NewsDriver.launch(browser);
                NewsDriver.settle(1000);
                shot(page.get(), "more-" + label + "-" + browser.getStringExtra("url"));
                page.pause().stop().destroy();
            }
        } else if (wifi != null) {
            wifi.performClick();
            NewsDriver.settle(200);
            shot(screen.get(), "more-" + label + "-wifi");
        }
        screen.pause().stop().destroy();
        NewsDriver.settle(200);
    }

    private static void click(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(label(list.getChildAt(i)))) {
                list.getChildAt(i).performClick();
                NewsDriver.settle(800);
                return;
            }
        }
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.about_item_title)).getText().toString();
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "nothing";
        }
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        ComponentName component = intent.getComponent();
        return (component != null ? component.getShortClassName() : intent.getAction())
                + (intent.getDataString() != null ? " " + intent.getDataString() : "")
                + (inner != null ? " of " + inner.getAction() + " " + inner.getType() + " "
                + inner.getStringExtra(Intent.EXTRA_SUBJECT) + ": " + inner.getStringExtra(Intent.EXTRA_TEXT) : "");
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        String file = String.format("more-%02d-%s%s", ++shots, name.replaceAll("[^A-Za-z0-9]+", "-"),
                Boolean.getBoolean("news.tablet") ? "-tablet" : "");
        System.out.println("screen: " + NewsDriver.picture(root, file).getPath());
        for (String text : NewsDriver.visibleTexts(root)) {
            System.out.println("  " + text);
        }
    }
}
