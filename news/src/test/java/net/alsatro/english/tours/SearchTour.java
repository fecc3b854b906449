/*
 * Drives the app from the home screen to the Browse tab and from its toolbar button to the search
 * screen, then types two terms and opens the first result of the first. Each new screen is
 * launched while the one under it is paused, and that one is stopped afterwards; at the end they
 * are unwound in reverse, so home is resumed again. The static shots counter numbers the pictures
 * across the whole run, so the order of the steps fixes the file names.
 */
package net.alsatro.english.tours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.NewsDriver;
import net.alsatro.english.R;

import org.robolectric.android.controller.ActivityController;

/**
 * Search from where the app offers it, the Browse tab's toolbar search icon: a term typed, its
 * results, the story of the first, then a term with no results. A PNG and the visible texts per
 * screen.
 */
public final class SearchTour {
    private static int shots;

    private SearchTour() {
    }

    /** main: the home screen, resumed, as NewsDriver.startHome leaves it; resumed again at the end. */
    public static void run(NewsDriver driver, ActivityController<Activity> main) throws Exception {
        // Reads started intents until none is left, so the next one read at 367 is the one the tab
        // click starts.
        while (NewsDriver.nextStarted(main.get()) != null) {
            // activities the home started before
        }
        main.get().findViewById(R.id.bottom_navigation_browse).performClick();
        // Pause before the launch and stop after it, the order the system uses when one activity
        // replaces another.
        main.pause();
        ActivityController<Activity> tab = NewsDriver.launch(NewsDriver.nextStarted(main.get()));
        main.stop();
        NewsDriver.settle(1000);
        Application app = (Application) NewsDriver.app();
        // The search button's intent is read from the application at 375, not from the tab, so
        // older intents recorded there are read away first.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started from the application before
        }
        tab.get().findViewById(R.id.toolbar_right_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // When the button starts nothing, the search steps are skipped and only the tab is
        // unwound.
        if (started != null) {
            tab.pause();
            ActivityController<Activity> screen = NewsDriver.launch(started);
            tab.stop();
            Activity search = screen.get();
            NewsDriver.settle(500);
            shot(search, "search");
            search("talks", search);
            RecyclerView results = search.findViewById(R.id.recycler_search);
            // A story is opened only when the "talks" search produced at least one row.
            if (results.getChildCount() > 0) {
                results.getChildAt(0).performClick();
                Intent story = NewsDriver.nextStarted(search);
                if (story != null) {
                    ActivityController<Activity> article = NewsDriver.launch(story);
                    NewsDriver.settle(2500);
                    shot(article.get(), "search-story");
                    article.pause().stop().destroy();
                }
            }
            search("volcano", search);
            screen.pause().stop().destroy();
            // The tab is brought back to resumed, so the unwinding at 399 pauses a resumed
            // activity.
            tab.restart().resume();
        }
        tab.pause();
        main.restart().resume();
        tab.stop().destroy();
        NewsDriver.settle(300);
    }

    private static void search(String term, Activity search) throws Exception {
        ((EditText) search.findViewById(R.id.editText_search)).setText(term);
        search.findViewById(R.id.button_search).performClick();
        // Waits until the progress bar is not shown or WAIT_MS passes, whichever is first; a bar
        // that never appeared ends the wait at once.
        NewsDriver.await(() -> !search.findViewById(R.id.progressBar).isShown(), NewsDriver.WAIT_MS);
        NewsDriver.settle(1000);
        shot(search, "search-" + term);
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The second picture, "search-talks", with the news.tablet property set gives
        // "search-02-search-talks-tablet"; %02d pads the count to two digits.
        String file = String.format("search-%02d-%s%s", ++shots, name, Boolean.getBoolean("news.tablet") ? "-tablet" : "");
        System.out.println("screen: " + NewsDriver.picture(root, file).getPath());
        for (String text : NewsDriver.visibleTexts(root)) {
            System.out.println("  " + text);
        }
    }
}
