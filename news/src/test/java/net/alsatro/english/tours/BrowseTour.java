package net.alsatro.english.tours;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import net.alsatro.english.NewsDriver;
import net.alsatro.english.R;
import net.alsatro.english.ui.fragment.navigator.BrowserFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The Browse tab from the home screen's bottom bar: the pager of the first category and its
 * second page, the category rows scrolled to, a page's section, a row's story, the search that the
 * toolbar's right icon opens, and a pull to refresh. A PNG and the visible texts per screen.
 */
public final class BrowseTour {
    private static int shots;

    private BrowseTour() {
    }

    /** main: the home screen, resumed, as NewsDriver.startHome leaves it; resumed again at the end. */
    public static void run(NewsDriver driver, ActivityController<Activity> main) throws Exception {
        // The system creates the manifest's providers at the start; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        while (NewsDriver.nextStarted(main.get()) != null) {
            // activities the home started before
        }
        main.get().findViewById(R.id.bottom_navigation_browse).performClick();
        main.pause();
        ActivityController<Activity> tab = NewsDriver.launch(NewsDriver.nextStarted(main.get()));
        main.stop();
        Activity browse = tab.get();
        ViewPager pager = browse.findViewById(R.id.browse_pager);
        NewsDriver.await(() -> pager.getAdapter() != null, NewsDriver.WAIT_MS);
        NewsDriver.settle(1500);
        shot(browse, "browse");

        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            pager.setCurrentItem(1);
            NewsDriver.settle(800);
            shot(browse, "browse-page-2");
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX()) {
                    page.performClick();
                    open(browse, "browse-section");
                    break;
                }
            }
        }

        View scroll = browse.findViewById(R.id.browse_scrollView);
        scroll.scrollTo(0, scroll.getHeight() / 2);
        NewsDriver.settle(500);
        shot(browse, "browse-rows");
        List<RecyclerView> rows = NewsDriver.find(browse.findViewById(R.id.browse_view_container), RecyclerView.class);
        if (!rows.isEmpty() && rows.get(0).getChildCount() > 0) {
            rows.get(0).getChildAt(0).performClick();
            open(browse, "browse-story");
        }
        scroll.scrollTo(0, 0);
        NewsDriver.settle(300);

        browse.findViewById(R.id.toolbar_right_button).performClick();
        open(browse, "browse-search");

        SwipeRefreshLayout swipe = browse.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ((BrowserFragment) ((FragmentActivity) browse).getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        NewsDriver.settle(200);
        shot(browse, "browse-refreshing");
        NewsDriver.await(() -> !swipe.isRefreshing(), NewsDriver.WAIT_MS);
        NewsDriver.settle(500);
        shot(browse, "browse-refreshed");

        tab.pause();
        main.restart().resume();
        tab.stop().destroy();
        NewsDriver.settle(300);
    }

    /** Starts the screen that the activity started, if any, and takes its picture. */
    private static void open(Activity from, String name) throws Exception {
        NewsDriver.settle(300);
        Intent started = NewsDriver.nextStarted(from);
        if (started == null) {
            return;
        }
        ActivityController<Activity> screen = NewsDriver.launch(started);
        if (screen.get().isFinishing()) {
            // it handed on to another screen
            open(screen.get(), name);
            return;
        }
        View root = screen.get().getWindow().getDecorView();
        NewsDriver.await(() -> NewsDriver.visibleTexts(root).size() > 2, 8000);
        NewsDriver.settle(500);
        shot(screen.get(), name);
        screen.pause().stop().destroy();
        NewsDriver.settle(200);
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        String file = String.format("browse-%02d-%s%s", ++shots, name, Boolean.getBoolean("news.tablet") ? "-tablet" : "");
        System.out.println("screen: " + NewsDriver.picture(root, file).getPath());
        for (String text : NewsDriver.visibleTexts(root)) {
            System.out.println("  " + text);
        }
    }
}
