/*
 * Drives the Browse screen under Robolectric, starting from the home's bottom bar. open taps
 * Browse and launches the intent that starts, and openBrowse also waits for the pager and the
 * category rows. The tests check the featured pager and its dots, a row for each category, opening
 * sections and articles, pull to refresh and the toolbar fade, search, and when the list cached in
 * APP_BROWSE_ARTICLE (with its time in APP_BROWSE_DATE_UPDATE) is fetched again. That cache lives
 * in preferences, so a test writes or removes those keys before the screen opens, and cached()
 * reads the stored list back.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import net.alsatro.english.activity.ArticleDetailActivity;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.activity.SearchActivity;
import net.alsatro.english.activity.SectionActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.model.News;
import net.alsatro.english.model.responses.ArticleResponseModel;
import net.alsatro.english.model.responses.Category;
import net.alsatro.english.service.BrowseService;
import net.alsatro.english.ui.fragment.navigator.BrowserFragment;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Browse tab as the app reaches it from its start: Home, then the bottom bar's Browse. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class BrowseTest {
    /**
     * The category titles of the server's Browse list, in order; rowTitles must match this list
     * exactly.
     */
    private static final List<String> CATEGORIES =
            Arrays.asList("Middle East", "Africa", "Asia", "Europe", "Climate", "Sport");

    @BeforeClass
    public static void startServer() throws Exception {
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        NewsDriver.server();
        // Only Picasso's provider is needed here, registered again for each test's fresh
        // application.
        picasso();
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    /**
     * The system creates the manifest's providers when the app starts; the host creates them only
     * when asked. Picasso.get() takes its context from its provider.
     */
    public static void picasso() {
        // With no authority given, Robolectric takes the one the manifest declares for this
        // provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void pagerShowsTheFirstCategoryWithItsDotsAndAPageOpensItsSection() throws Exception {
        Activity browse = openBrowse(NewsDriver.startHome().get()).get();
        ViewPager pager = browse.findViewById(R.id.browse_pager);
        Category first = cached().data.categories.get(0);
        // The pager shows the first category's stories, one page each.
        assertEquals(first.getContent().size(), pager.getAdapter().getCount());
        // The indicator's first child holds the dots, one per page.
        ViewGroup dots = (ViewGroup) ((ViewGroup) browse.findViewById(R.id.browse_indicator)).getChildAt(0);
        assertEquals(pager.getAdapter().getCount(), dots.getChildCount());
        // 4:3 of the phone's 720 pixels.
        assertEquals(540, browse.findViewById(R.id.map_layout).getLayoutParams().height);

        pager.setCurrentItem(1);
        NewsDriver.settle(300);
        // Selection moves to the new page's dot once the pager has settled.
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // Dots that show, the current one in its own colour.
        assertTrue(dots.getChildAt(0).getWidth() > 0 && dots.getChildAt(0).getHeight() > 0);
        assertEquals(Color.WHITE, color(dots.getChildAt(1)));
        assertNotEquals(Color.WHITE, color(dots.getChildAt(0)));

        News story = first.getContent().get(1);
        // The page is found by title and not by index, because the pager's child order need not
        // follow adapter positions.
        page(pager, story.getTitle()).performClick();
        Intent section = NewsDriver.nextStarted(browse);
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        // A featured story opens SectionActivity first, carrying the story's guid, the category
        // title, contentType article, the section flag and the story as JSON under object.
        assertEquals(story.getGuid(), section.getStringExtra("guid"));
        assertEquals(first.title, section.getStringExtra("TOPIC_TITLE"));
        assertEquals("article", section.getStringExtra("contentType"));
        assertTrue(section.getBooleanExtra("section", false));
        assertEquals(story.getGuid(), new Gson().fromJson(section.getStringExtra("object"), News.class).getGuid());
        // the page's story opens in the article screen
        Activity forward = NewsDriver.launch(section).get();
        Intent article = NewsDriver.nextStarted(forward);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(story.getGuid(), article.getStringExtra(Constants.KeysBundleArticleDetail.GUID));
        // The forwarding activity starts the article and finishes itself.
        assertTrue(forward.isFinishing());
    }

    @Test
    @Config(qualifiers = NewsDriver.TABLET)
    public void onATabletThePagerIsTwentyOneByNine() throws Exception {
        Activity browse = openBrowse(NewsDriver.startHome().get()).get();
        // 21:9 of the tablet's 2048 pixels, truncated.
        assertEquals(877, browse.findViewById(R.id.map_layout).getLayoutParams().height);
    }

    @Test
    public void everyCategoryHasARowAndAStoryOpensItsArticle() throws Exception {
        Activity browse = openBrowse(NewsDriver.startHome().get()).get();
        assertEquals(CATEGORIES, rowTitles(browse));

        // Row 1 is the second category, and its first card is that category's first cached story,
        // which is where the expected guid comes from.
        RecyclerView row = rows(browse).get(1).findViewById(R.id.collection_recyclerview);
        News story = cached().data.categories.get(1).getContent().get(0);
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = NewsDriver.nextStarted(browse);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(story.getGuid(), article.getStringExtra(Constants.KeysBundleArticleDetail.GUID));
    }

    @Test
    public void theCacheShowsFirstAndTheServiceRefreshesItOnlyWhenFiveMinutesHavePassed() throws Exception {
        Activity main = NewsDriver.startHome().get();
        NewsDriver.settle(1000);
        // A cache of the first category and one without stories, noted four minutes ago: shown
        // (the empty category without a row), and no sync.
        ArticleResponseModel one = cached();
        one.data.categories = Arrays.asList(one.data.categories.get(0),
                new Gson().fromJson("{\"title\":\"Empty\",\"content\":[]}", Category.class));
        PreferenceHelper.saveStringPreference("APP_BROWSE_ARTICLE", new Gson().toJson(one), main);
        // Four minutes is under the five-minute limit, so no BrowseService job is scheduled.
        stamp(main, 4);
        ActivityController<Activity> tab = open(main);
        assertFalse(NewsDriver.pendingJobs().contains(BrowseService.class.getName()));
        assertTrue(NewsDriver.await(() -> rowTitles(tab.get()).equals(CATEGORIES.subList(0, 1)), NewsDriver.WAIT_MS));
        // The first screen is torn down before the second open.
        tab.pause().stop().destroy();

        // Six minutes ago: the service fetches the list and the screen shows it.
        PreferenceHelper.saveStringPreference("APP_BROWSE_ARTICLE", new Gson().toJson(one), main);
        // Six minutes passes the limit: a BrowseService job is pending, and the full server list
        // replaces the cached one.
        stamp(main, 6);
        ActivityController<Activity> again = open(main);
        assertTrue(NewsDriver.pendingJobs().contains(BrowseService.class.getName()));
        assertTrue(NewsDriver.await(() -> rowTitles(again.get()).equals(CATEGORIES), NewsDriver.WAIT_MS));
        // The service stores the fetch time in milliseconds, and it must lie within the last
        // minute.
        long noted = Long.parseLong(PreferenceHelper.getStringPreference("APP_BROWSE_DATE_UPDATE", main));
        assertTrue(System.currentTimeMillis() - noted < 60000);
    }

    @Test
    public void allowUpdateWantsMissingUnreadableOrOldDates() {
        long now = System.currentTimeMillis();
        // A null, empty or unreadable date always asks for an update. A millisecond timestamp is
        // checked against the limit in minutes: 4 minutes ago against 5 gives false, 6 minutes ago
        // gives true.
        assertTrue(AlJazeeraApplication.allowUpdate(null, 5));
        assertTrue(AlJazeeraApplication.allowUpdate("", 5));
        assertTrue(AlJazeeraApplication.allowUpdate("yesterday", 5));
        assertFalse(AlJazeeraApplication.allowUpdate(String.valueOf(now - 4 * 60000), 5));
        assertTrue(AlJazeeraApplication.allowUpdate(String.valueOf(now - 6 * 60000), 5));
        // Joda's toString gives an ISO date text, which is read as a date too; one minute ago is
        // not old enough.
        assertFalse(AlJazeeraApplication.allowUpdate(new DateTime(now - 60000).toString(), 5));
    }

    @Test
    public void pullToRefreshOnlyAtTheTopReplacesTheRowsAndTheToolbarFollowsTheScroll() throws Exception {
        Activity main = NewsDriver.startHome().get();
        NewsDriver.settle(1000);
        // Stamped as just fetched, so opening Browse starts no refresh during the scroll checks.
        stamp(main, 0);
        Activity browse = openBrowse(main).get();
        SwipeRefreshLayout swipe = browse.findViewById(R.id.swipe_container);
        View scroll = browse.findViewById(R.id.browse_scrollView);
        ColorDrawable toolbar = (ColorDrawable) ((BaseActivity) browse).getToolbarController().getToolbar().getBackground();

        scroll.scrollTo(0, 100);
        // Once scrolled down, pull to refresh is off; back at 0 it is on again.
        assertFalse(swipe.isEnabled());
        // The drawable scales the alpha by its colour's: 100 of 255 gives 99.
        assertEquals(100, toolbar.getAlpha(), 1);
        scroll.scrollTo(0, 0);
        assertTrue(swipe.isEnabled());
        // At the top the toolbar is fully transparent.
        assertEquals(0, toolbar.getAlpha());

        // The pull: the server's rows replace the ones shown, and are cached.
        PreferenceHelper.removeKey("APP_BROWSE_ARTICLE", main);
        swipe.setRefreshing(true);
        // Called directly, as the layout would call it after a pull.
        fragment(browse).onRefresh();
        assertTrue(NewsDriver.await(() -> cached() != null, NewsDriver.WAIT_MS));
        NewsDriver.settle(1200);
        assertEquals(CATEGORIES, rowTitles(browse));
        // The spinner stops once the rows are replaced.
        assertFalse(swipe.isRefreshing());
        assertEquals(CATEGORIES.size(), cached().data.categories.size());
    }

    @Test
    public void theRightToolbarIconOpensSearch() throws Exception {
        Activity browse = openBrowse(NewsDriver.startHome().get()).get();
        View search = browse.findViewById(R.id.toolbar_right_button);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        assertEquals(SearchActivity.class.getName(), NewsDriver.nextStarted(browse).getComponent().getClassName());
    }

    @Test
    public void withoutACacheAFailedRequestSaysSoAndShowsNothing() throws Exception {
        Activity main = NewsDriver.startHome().get();
        NewsDriver.settle(1000);
        NewsDriver.stopServer();
        try {
            PreferenceHelper.removeKey("APP_BROWSE_ARTICLE", main);
            // With no date noted, allowUpdate asks for a fetch, and the fetch fails while the
            // server is down.
            PreferenceHelper.removeKey("APP_BROWSE_DATE_UPDATE", main);
            String error = main.getString(R.string.error_request);
            ActivityController<Activity> tab = open(main);
            assertTrue(NewsDriver.await(() -> error.equals(ShadowToast.getTextOfLatestToast()), NewsDriver.WAIT_MS));
            assertNull(((ViewPager) tab.get().findViewById(R.id.browse_pager)).getAdapter());
            assertTrue(rows(tab.get()).isEmpty());
            // The failed fetch leaves the date unset, so the next open tries again.
            assertNull(PreferenceHelper.getStringPreference("APP_BROWSE_DATE_UPDATE", main));
        } finally {
            NewsDriver.restartServer();
        }
    }

    /** Taps Browse on the bottom bar and starts the screen, as the system would. */
    private static ActivityController<Activity> open(Activity main) throws Exception {
        // Empties the home's queue, so the intent read after the tap is the one Browse started.
        while (NewsDriver.nextStarted(main) != null) {
            // activities the home started before
        }
        main.findViewById(R.id.bottom_navigation_browse).performClick();
        ActivityController<Activity> tab = NewsDriver.launch(NewsDriver.nextStarted(main));
        // The fragment in R.id.container must be a BrowserFragment; otherwise fragment() throws
        // ClassCastException.
        assertNotNull(fragment(tab.get()));
        return tab;
    }

    /** Opens Browse and waits until its pager has stories. */
    static ActivityController<Activity> openBrowse(Activity main) throws Exception {
        ActivityController<Activity> tab = open(main);
        ViewPager pager = tab.get().findViewById(R.id.browse_pager);
        // Ready once the pager has an adapter and at least one category row exists.
        assertTrue(NewsDriver.await(() -> pager.getAdapter() != null && !rows(tab.get()).isEmpty(), NewsDriver.WAIT_MS));
        NewsDriver.settle(300);
        return tab;
    }

    private static int color(View dot) {
        // The dots' backgrounds are ShapeDrawables, whose paint colour is the colour of the dot.
        return ((ShapeDrawable) dot.getBackground()).getPaint().getColor();
    }

    private static BrowserFragment fragment(Activity browse) {
        return (BrowserFragment) ((FragmentActivity) browse).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The pager's page that shows the title. */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = pager.getChildAt(i).findViewById(R.id.browse_gallery_title);
            if (title.equals(text.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        // Fails with the missing title, so the message names the story that has no page.
        throw new AssertionError("no page " + title);
    }

    /** The category rows under the pager. */
    private static List<View> rows(Activity browse) {
        List<View> rows = new ArrayList<>();
        ViewGroup container = browse.findViewById(R.id.browse_view_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only children with a collection_title count as category rows; every other child of
            // the container is skipped.
            if (container.getChildAt(i).findViewById(R.id.collection_title) != null) {
                rows.add(container.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> rowTitles(Activity browse) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(browse)) {
            titles.add(((TextView) row.findViewById(R.id.collection_title)).getText().toString());
        }
        return titles;
    }

    private static ArticleResponseModel cached() {
        // Gson returns null for a null string, so this is null while the preference is unset, and
        // the refresh test relies on that.
        return new Gson().fromJson(PreferenceHelper.getStringPreference("APP_BROWSE_ARTICLE", NewsDriver.app()),
                ArticleResponseModel.class);
    }

    /** Notes the Browse list as fetched the given minutes ago. */
    private static void stamp(Activity main, int minutesAgo) {
        // For example, 6 minutes gives the current time minus 360000 ms; the L keeps the product a
        // long.
        PreferenceHelper.saveStringPreference("APP_BROWSE_DATE_UPDATE",
                String.valueOf(System.currentTimeMillis() - minutesAgo * 60000L), main);
    }
}
