/*
 * Robolectric tests of the home screen on a phone. Each test reaches the home through the
 * NewsDriver helpers, taps views and calls listeners directly, then checks started intents,
 * dialogs, visibility and stored preferences. The tests read the intent each tap starts with
 * nextStarted. drainStarted first clears older started intents so that the next read belongs to
 * the tap. backgroundRefresh runs the home feed's background work and waits, so the server's newly
 * published stories reach the screen. NewsDriver.finish runs after every test.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.alsatro.english.activity.ArticleDetailActivity;
import net.alsatro.english.activity.InAppBrowserActivity;
import net.alsatro.english.activity.SocialConnectActivity;
import net.alsatro.english.service.HomeService;
import net.alsatro.english.ui.fragment.navigator.BrowserFragment;
import net.alsatro.english.ui.fragment.navigator.more.MoreFragment;
import net.alsatro.english.ui.fragment.navigator.watch.WatchFragment;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen as the app reaches it from its launcher, on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class MainActivityTest {
    /**
     * The application context from setUp, used to read string resources and stored preferences.
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once for the class here and again before each test in setUp.
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        NewsDriver.server();
        context = NewsDriver.app();
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    @Test
    public void policyDialogShowsOnEachScreenUntilAgreed() throws Exception {
        // The launcher intent opens the splash. awaitStarted then waits up to WAIT_MS for the
        // intent the splash starts, which is the home.
        Activity splash = NewsDriver.launch(NewsDriver.launcher()).get();
        Intent home = NewsDriver.awaitStarted(splash, NewsDriver.WAIT_MS);
        Activity main = NewsDriver.launch(home).get();
        // The policy is not yet agreed here, so the latest dialog is the policy dialog the home
        // shows on launch.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // Clears the intents the home started on launch, so nextStarted below returns the one the
        // link opens.
        drainStarted(main);

        // "Learn more" opens the in-app browser at the policy's address.
        TextView body = policy.findViewById(R.id.body);
        ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body);
        Intent browser = NewsDriver.nextStarted(main);
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://privacy.example/en", browser.getStringExtra("url"));

        // Back cancels the dialog, which closes the task.
        policy.onBackPressed();
        // Gives the cancel time to reach the activity before checking that it is finishing.
        NewsDriver.settle(100);
        assertTrue(main.isFinishing());

        // A second launch of the same home intent must show a new policy dialog, because back did
        // not agree to it; second != policy checks that it is a fresh instance.
        Activity again = NewsDriver.launch(home).get();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != policy && second.isShowing());
        second.findViewById(R.id.btn_agree).performClick();
        assertFalse(second.isShowing());
        // Agreeing stores USER_ACCEPT_POLICY as true and keeps the home open.
        assertTrue(PreferenceHelper.getBooleanPreference("USER_ACCEPT_POLICY", context));
        assertFalse(again.isFinishing());

        NewsDriver.launch(home);
        // After agreeing, a third launch shows no dialog, so the latest dialog is still the one
        // agreed to.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeShowsTheFeedBlocksWithEachCardInItsTemplateAndACardOpensItsStory() throws Exception {
        Activity main = NewsDriver.startHome().get();
        assertTrue(NewsDriver.visibleTexts(main.getWindow().getDecorView()).contains("Ceasefire talks resume in the capital"));

        // Top News: the settings' phone rules pick each card's holder by position, story mode and type.
        RecyclerView topNews = cards(list(main), 1);
        List<String> holders = new ArrayList<>();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // loop needs all ten cards bound at once.
        for (int i = 0; i < topNews.getAdapter().getItemCount(); i++) {
            holders.add(topNews.findViewHolderForAdapterPosition(i).getClass().getSimpleName());
        }
        // Ten holders for ten cards, in adapter order.
        assertEquals(Arrays.asList("BreakingNewsLargeViewHolder", "DevelopingStoryLargeViewHolder",
                "DefaultLargeViewHolder", "DevelopingStoryLargeViewHolder", "DevelopingStorySmallViewHolder",
                "DefaultLargeViewHolder", "DefaultSmallViewHolder", "DefaultSmallViewHolder",
                "DefaultSmallViewHolder", "DefaultSmallViewHolder"), holders);

        // Clears earlier starts so that the next intent read is the one the tap on card 0 opens.
        drainStarted(main);
        topNews.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent story = NewsDriver.nextStarted(main);
        assertEquals(ArticleDetailActivity.class.getName(), story.getComponent().getClassName());
        // The story screen gets the card's guid under the GUID key.
        assertEquals("aje-news-00001", story.getStringExtra(Constants.KeysBundleArticleDetail.GUID));
    }

    @Test
    public void newStoriesAlertCountsTheStoriesNotShownBeforeAndCloses() throws Exception {
        ActivityController<Activity> mainCtl = NewsDriver.startHome();
        Activity main = mainCtl.get();
        View alert = main.findViewById(R.id.alert_new_stories);
        TextView text = main.findViewById(R.id.textViewNews);
        String label = context.getString(R.string.text_new);
        // The test restarts the server here and again further down.
        NewsDriver.restartServer();
        // This refresh runs before any new story is published and is the point the later counts
        // start from.
        backgroundRefresh();

        // One story is published while the home is away, a second while it is scrolled down.
        mainCtl.pause().stop();
        backgroundRefresh();
        mainCtl.restart().resume();
        // Scrolled 300 px down, so the home is off the top when the next story comes in.
        list(main).scrollBy(0, 300);
        backgroundRefresh();
        assertEquals(View.VISIBLE, alert.getVisibility());
        // With two unseen stories the alert reads one headline, then "+1", then the label.
        assertEquals("Desalination plant doubles its output +1 " + label, text.getText().toString());
        main.findViewById(R.id.closeNewsStoriesButton).performClick();
        assertEquals(View.GONE, alert.getVisibility());

        NewsDriver.restartServer();
        backgroundRefresh();
        list(main).scrollBy(0, 300);
        backgroundRefresh();
        assertEquals(View.VISIBLE, alert.getVisibility());
        // With one unseen story the alert reads the label first, then the headline.
        assertEquals(label + " Border crossing reopens to travellers", text.getText().toString());
    }

    @Test
    public void appUpdatePopupTenSecondsInOpensTheStore() throws Exception {
        FragmentActivity main = (FragmentActivity) NewsDriver.startHome().get();
        // Moves the main looper clock ten seconds ahead so the delayed popup's task runs; settle
        // then lets the dialog show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        NewsDriver.settle(300);

        // The update popup is a DialogFragment added under the tag "LoadingDialog".
        DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LoadingDialog");
        assertTrue(popup.getDialog().isShowing());
        View root = popup.getDialog().getWindow().getDecorView();
        assertTrue(NewsDriver.visibleTexts(root).contains(context.getString(R.string.text_app_update_title)));
        drainStarted(main);
        root.findViewById(R.id.feature_popup_button).performClick();
        NewsDriver.settle(100);
        // The popup's button opens the store page for the app's package by a market URI, and it
        // stores UPDATE_POPUP as true.
        assertEquals("market://details?id=net.alsatro.english", NewsDriver.nextStarted(main).getDataString());
        assertTrue(PreferenceHelper.getBooleanPreference("UPDATE_POPUP", context));
    }

    @Test
    public void offlineBannerShowsWhenTheNetworkIsLostAndStaysClosed() throws Exception {
        Activity main = NewsDriver.startHome().get();
        View banner = main.findViewById(R.id.view_no_connectivity);
        assertEquals(View.GONE, banner.getVisibility());

        // After going offline and a 200 ms settle, the no-connection banner shows.
        NewsDriver.setOnline(false);
        NewsDriver.settle(200);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A pull to refresh while offline stops spinning.
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a pull gesture would call it. setRefreshing(true) first makes the spinner's
        // stop observable.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        NewsDriver.settle(500);
        assertFalse(swipe.isRefreshing());
        assertFalse(main.findViewById(R.id.loading_view).isShown());
        NewsDriver.setOnline(true);
        NewsDriver.settle(200);
        // Going back online hides the banner again.
        assertEquals(View.GONE, banner.getVisibility());

        NewsDriver.setOnline(false);
        NewsDriver.settle(200);
        // Closing the banner while offline hides it.
        main.findViewById(R.id.closeNotificationButton).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        NewsDriver.setOnline(true);
        // A later loss of network after the close does not bring the banner back.
        NewsDriver.setOnline(false);
        NewsDriver.settle(200);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bottomNavigationReachesEachTabAndHomeAgainScrollsToTheTop() throws Exception {
        Activity main = NewsDriver.startHome().get();
        RecyclerView list = list(main);
        // 600 px of scrolling puts row 1's top above the list's top edge, so its top is negative.
        list.scrollBy(0, 600);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getTop() < 0);
        main.findViewById(R.id.bottom_navigation_home).performClick();
        // Home on the home screen scrolls back to the top. await polls for row 1's top to reach 0
        // within 5000 ms, and no activity is started.
        assertTrue(NewsDriver.await(() -> list.findViewHolderForAdapterPosition(1).itemView.getTop() == 0, 5000));
        assertNull(NewsDriver.nextStarted(main));

        main.findViewById(R.id.bottom_navigation_my_feed).performClick();
        // My Feed opens the sign-in screen.
        assertEquals(SocialConnectActivity.class.getName(), NewsDriver.nextStarted(main).getComponent().getClassName());

        // tabs and fragments are paired by index: Watch, Browse and More each open an activity
        // that shows that fragment in R.id.container.
        int[] tabs = {R.id.bottom_navigation_watch, R.id.bottom_navigation_browse, R.id.bottom_navigation_more};
        List<Class<?>> fragments = Arrays.asList(WatchFragment.class, BrowserFragment.class, MoreFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ActivityController<Activity> tab = NewsDriver.launch(NewsDriver.nextStarted(main));
            NewsDriver.settle(300);
            assertNotNull(tab.get().findViewById(R.id.container));
            assertEquals(fragments.get(i), ((FragmentActivity) tab.get()).getSupportFragmentManager()
                    .findFragmentById(R.id.container).getClass());
            // Each tab activity is torn down before the next tab is tried.
            tab.pause().stop().destroy();
        }
    }

    /** A refresh of the home feed in the background, as the app's refresh alarm starts it. */
    private static void backgroundRefresh() {
        // Queues the home feed work with an empty intent. The 2500 ms settle gives it time to
        // fetch and update the screen.
        HomeService.enqueueWork(NewsDriver.app(), new Intent());
        NewsDriver.settle(2500);
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.list_view);
    }

    /** The cards of the home block at the list position. */
    private static RecyclerView cards(RecyclerView list, int position) {
        // The first RecyclerView inside the block's item view holds that block's cards.
        return NewsDriver.find(list.findViewHolderForAdapterPosition(position).itemView, RecyclerView.class).get(0);
    }

    private static void drainStarted(Activity activity) {
        // The loop has no body; it only reads started intents until none are left.
        while (NewsDriver.nextStarted(activity) != null) {
            // activities the screen started before
        }
    }
}
