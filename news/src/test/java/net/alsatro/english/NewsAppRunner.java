package net.alsatro.english;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import net.alsatro.english.tours.AccountTour;
import net.alsatro.english.tours.ArticleTour;
import net.alsatro.english.tours.BrowseTour;
import net.alsatro.english.tours.MoreTour;
import net.alsatro.english.tours.PushTour;
import net.alsatro.english.tours.SearchTour;
import net.alsatro.english.tours.WatchTour;

/**
 * The start of the news app: launches the manifest's launcher activity as the system would,
 * against the stand-in server (or the one -Dalsatro.server names), follows each activity the app
 * starts, agrees to the policy dialog, and for every screen reached writes a PNG to
 * target/screens and prints its visible texts; then each tab of the bottom navigation, and the
 * tours of the article, Browse, search, Watch, More, sign-in and push screens. A phone,
 * or with -Dnews.tablet=true a tablet. Not matched by surefire's default includes; run it as the
 * README says.
 */
@RunWith(HttpClientRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsAppRunner {
    private static final int[] TABS = {R.id.bottom_navigation_home, R.id.bottom_navigation_my_feed,
            R.id.bottom_navigation_watch, R.id.bottom_navigation_browse, R.id.bottom_navigation_more};
    private int screens;

    @BeforeClass
    public static void startServer() throws Exception {
        NewsDriver.server();
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    @Test
    public void run() throws Exception {
        NewsDriver.server();
        NewsDriver.configure();
        Activity splash = NewsDriver.launch(NewsDriver.launcher()).get();
        show(splash);
        Intent next = NewsDriver.awaitStarted(splash, NewsDriver.WAIT_MS);
        if (next == null) {
            show(splash);
            return;
        }
        ActivityController<Activity> mainCtl = NewsDriver.launch(next);
        Activity main = mainCtl.get();
        policy();
        Intent onboarding = NewsDriver.nextStarted(main);
        if (onboarding != null) {
            Activity screen = NewsDriver.launch(onboarding).get();
            NewsDriver.settle(500);
            show(screen);
            screen.findViewById(R.id.skipTextView).performClick();
        }
        NewsDriver.awaitHome(main);
        NewsDriver.settle(2000);
        show(main);

        for (int tab : TABS) {
            main.findViewById(tab).performClick();
            NewsDriver.settle(300);
            Intent started = NewsDriver.nextStarted(main);
            if (started == null) {
                show(main);
                continue;
            }
            mainCtl.pause();
            ActivityController<Activity> tabCtl = NewsDriver.launch(started);
            mainCtl.stop();
            NewsDriver.settle(3000);
            show(tabCtl.get());
            tabCtl.pause();
            mainCtl.restart().resume();
            tabCtl.stop().destroy();
            NewsDriver.settle(300);
        }
        // each screen's own walk, from the home screen
        ArticleTour.run(null, main);
        BrowseTour.run(null, mainCtl);
        SearchTour.run(null, mainCtl);
        WatchTour.run(null, mainCtl);
        MoreTour.run(null, mainCtl);
        AccountTour.run(null, mainCtl);
        PushTour.run(null, mainCtl);
    }

    /** The policy dialog, if shown: its picture, then agree. */
    private void policy() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        NewsDriver.settle(300);
        print(NewsDriver.picture(dialog.getWindow().getDecorView(), name("policy")).getPath(),
                NewsDriver.visibleTexts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.btn_agree).performClick();
        NewsDriver.settle(300);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        print(NewsDriver.picture(root, name(activity.getClass().getSimpleName())).getPath(), NewsDriver.visibleTexts(root));
    }

    private String name(String screen) {
        return String.format(Locale.ROOT, "%02d-%s%s", ++screens, screen, Boolean.getBoolean("news.tablet") ? "-tablet" : "");
    }

    private static void print(String picture, List<String> texts) {
        System.out.println("screen: " + picture);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
