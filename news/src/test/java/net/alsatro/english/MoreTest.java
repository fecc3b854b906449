/*
 * Robolectric tests of the More tab, reached from the home through the bottom navigation. Each
 * test opens More with openMore, taps a row by its label with click, and checks the intent
 * started, the stored preference or the screen opened. On a tablet, chosen by a method-level
 * Config that replaces the class's phone qualifiers, the rows fill a detail pane beside the list
 * and start no activity. paneFragment finds the fragment in that pane.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.activity.InAppBrowserActivity;
import net.alsatro.english.activity.MainActivity;
import net.alsatro.english.activity.MoreSectionActivity;
import net.alsatro.english.activity.SocialConnectActivity;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.User;
import net.alsatro.english.ui.fragment.BrowserFragment;
import net.alsatro.english.ui.fragment.MoreSectionFragment;
import net.alsatro.english.ui.fragment.VideoAutplayOptionsFragment;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The More tab as the bottom navigation opens it, and each of its items, on a phone and a tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class MoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once for the class here and again before each test in setUp.
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        NewsDriver.server();
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    @Test
    public void menuIsTheSettingsMoreItemsInOrder() throws Exception {
        // Ten rows in this order, read from the list's visible texts.
        Activity more = openMore();
        assertEquals(Arrays.asList("Sign in", "Notifications", "Video autoplay", "More from the network",
                "Rate this app", "Share this app", "Support", "Terms and conditions", "About us",
                "Privacy policy"), NewsDriver.visibleTexts(list(more)));
    }

    @Test
    public void logoutSignedOutOpensSignInAndSignedInSignsOutToTheHome() throws Exception {
        Activity more = openMore();
        // Signed out, the Sign in row opens the sign-in screen and More stays open.
        click(more, "Sign in");
        assertEquals(SocialConnectActivity.class.getName(), NewsDriver.nextStarted(more).getComponent().getClassName());
        assertFalse(more.isFinishing());

        // With user information set, the same row, still labelled Sign in, signs out instead. It
        // resets USER_TOPICS_NUMBER to 0, toasts logout_message, starts the home and finishes
        // More.
        UserController.setUserInformation(more, new User());
        // Stored as 3 so the reset to 0 on sign-out can be seen.
        PreferenceHelper.saveIntegerPreference("USER_TOPICS_NUMBER", 3, more);
        click(more, "Sign in");
        assertFalse(UserController.isUserSignedIn());
        assertEquals(0, (int) PreferenceHelper.getIntPreference("USER_TOPICS_NUMBER", more));
        assertEquals(more.getString(R.string.logout_message), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), NewsDriver.nextStarted(more).getComponent().getClassName());
        assertTrue(more.isFinishing());
    }

    @Test
    public void notificationsOpenTheSystemSettingsOfTheApp() throws Exception {
        Activity more = openMore();
        click(more, "Notifications");
        Intent settings = NewsDriver.nextStarted(more);
        // Uses the system's per-app notification settings action, with the app's package in the
        // package extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(more.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void moreSectionsListsTheSettingsAppsAndATapOpensItsAddress() throws Exception {
        Activity more = openMore();
        click(more, "More from the network");
        Intent started = NewsDriver.nextStarted(more);
        // The started intent carries type "more-sections". Launching it lists the two apps, and
        // tapping the row at index 1 opens its address in the in-app browser.
        assertEquals("more-sections", started.getStringExtra("type"));
        Activity sections = NewsDriver.launch(started).get();
        NewsDriver.settle(200);
        RecyclerView list = sections.findViewById(R.id.more_sections_recyclerview);
        assertEquals(Arrays.asList("News Arabic", "News Balkans"), NewsDriver.visibleTexts(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent browser = NewsDriver.nextStarted(sections);
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.newsapp.example/ba", browser.getStringExtra("url"));
    }

    @Test
    public void videoAutoplayStoresEachChoiceForTheVideos() throws Exception {
        Activity more = openMore();
        click(more, "Video autoplay");
        Intent started = NewsDriver.nextStarted(more);
        assertEquals(MoreSectionActivity.class.getName(), started.getComponent().getClassName());
        Activity options = NewsDriver.launch(started).get();
        // With no choice stored, the screen opens on Always and videos autoplay.
        assertTrue(((RadioButton) options.findViewById(R.id.autoplay_always)).isChecked());
        assertTrue(Utils.shouldAutoplayVideo(options));

        options.findViewById(R.id.autoplay_wifi).performClick();
        // The Wi-Fi choice stores 1, and autoplay then follows the network state: on when online,
        // off when offline.
        assertEquals(1, (int) PreferenceHelper.getIntPreference("video-autoplay", options));
        NewsDriver.setOnline(true);
        assertTrue(Utils.shouldAutoplayVideo(options));
        NewsDriver.setOnline(false);
        assertFalse(Utils.shouldAutoplayVideo(options));

        options.findViewById(R.id.autoplay_never).performClick();
        // The Never choice stores 2, and autoplay stays off even when online.
        assertEquals(2, (int) PreferenceHelper.getIntPreference("video-autoplay", options));
        NewsDriver.setOnline(true);
        assertFalse(Utils.shouldAutoplayVideo(options));

        // The screen opens again on the stored choice.
        Activity again = NewsDriver.launch(started).get();
        assertTrue(((RadioButton) again.findViewById(R.id.autoplay_never)).isChecked());
    }

    @Test
    public void rateShareAndSupportOpenTheStoreAndTheChoosers() throws Exception {
        Activity more = openMore();
        click(more, "Rate this app");
        // Rate opens the store's web page for the app's package.
        assertEquals("http://play.google.com/store/apps/details?id=" + more.getPackageName(),
                NewsDriver.nextStarted(more).getDataString());

        click(more, "Share this app");
        // Share and Support start a chooser; the intent the chooser offers is read from its
        // EXTRA_INTENT.
        Intent share = NewsDriver.nextStarted(more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is share_message, a space, the store address, a space, then share_url.
        assertEquals(more.getString(R.string.share_message)
                        + " https://play.google.com/store/apps/details?id=net.alsatro.english "
                        + more.getString(R.string.share_url),
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(more, "Support");
        Intent email = NewsDriver.nextStarted(more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals(more.getString(R.string.support), email.getStringExtra(Intent.EXTRA_SUBJECT));

        // With no app to take the mail, a message says so.
        shadowOf((Application) NewsDriver.app()).checkActivities(true);
        click(more, "Support");
        assertNull(NewsDriver.nextStarted(more));
        assertEquals(more.getString(R.string.not_email_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesOpenTheSettingsAddressesInTheInAppBrowser() throws Exception {
        Activity more = openMore();
        String[] labels = {"Terms and conditions", "About us", "Privacy policy"};
        String[] urls = {"https://www.newsapp.example/terms", "https://www.newsapp.example/about",
                "https://www.newsapp.example/privacy"};
        // Kept after the loop so the last intent, for Privacy policy, is the one launched below.
        Intent started = null;
        for (int i = 0; i < labels.length; i++) {
            click(more, labels[i]);
            started = NewsDriver.nextStarted(more);
            assertEquals(InAppBrowserActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("url"));
        }

        Activity browser = NewsDriver.launch(started).get();
        // The WebView is found inside the R.id.webView view. Back and next are disabled because
        // the page has no history.
        WebView web = NewsDriver.find(browser.findViewById(R.id.webView), WebView.class).get(0);
        assertEquals(urls[2], shadowOf(web).getLastLoadedUrl());
        assertFalse(browser.findViewById(R.id.backButton).isEnabled());
        assertFalse(browser.findViewById(R.id.nextButton).isEnabled());
    }

    @Test
    @Config(qualifiers = NewsDriver.TABLET)
    public void onATabletTheItemsOpenInThePaneBesideTheList() throws Exception {
        FragmentActivity more = (FragmentActivity) openMore();
        View pane = more.findViewById(R.id.more_detail_container);
        assertEquals(View.VISIBLE, pane.getVisibility());

        click(more, "More from the network");
        // Each row swaps the fragment in the pane. For About us the pane's BrowserFragment gets
        // the url argument and loads it, and nextStarted is null because nothing was started.
        assertTrue(paneFragment(more) instanceof MoreSectionFragment);
        click(more, "Video autoplay");
        assertTrue(paneFragment(more) instanceof VideoAutplayOptionsFragment);
        click(more, "About us");
        Fragment page = paneFragment(more);
        assertTrue(page instanceof BrowserFragment);
        assertEquals("https://www.newsapp.example/about", page.getArguments().getString("url"));
        assertEquals("https://www.newsapp.example/about",
                shadowOf((WebView) page.getView().findViewById(R.id.browser_webview)).getLastLoadedUrl());
        assertTrue(NewsDriver.visibleTexts(more.getWindow().getDecorView()).contains("About us"));
        assertNull(NewsDriver.nextStarted(more));
    }

    /** From the app's start: the home, then the bottom navigation's More tab. */
    static Activity openMore() throws Exception {
        // Starts the home, taps the More tab, launches the intent that tap started, then settles
        // 300 ms.
        Activity main = NewsDriver.startHome().get();
        main.findViewById(R.id.bottom_navigation_more).performClick();
        Activity more = NewsDriver.launch(NewsDriver.nextStarted(main)).get();
        NewsDriver.settle(300);
        return more;
    }

    static RecyclerView list(Activity more) {
        return more.findViewById(R.id.about_recyclerview);
    }

    /** Taps the More row with the label. */
    public static void click(Activity more, String label) {
        RecyclerView list = list(more);
        // Only rows laid out on screen are searched. A label on an off-screen row is not found and
        // ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<TextView> texts = NewsDriver.find(list.getChildAt(i), TextView.class);
            // The row's first TextView holds its label. A row with no TextView would fail at
            // get(0).
            if (label.equals(texts.get(0).getText().toString())) {
                list.getChildAt(i).performClick();
                // Settles 200 ms so the tap's effects land before the caller checks them.
                NewsDriver.settle(200);
                return;
            }
        }
        throw new AssertionError("no More item " + label);
    }

    private static Fragment paneFragment(FragmentActivity more) {
        // The pane fragment sits in a child fragment manager of one of the activity's fragments,
        // so each top-level fragment's children are searched. If none hosts the pane, the result
        // is null.
        for (Fragment fragment : more.getSupportFragmentManager().getFragments()) {
            Fragment inPane = fragment.getChildFragmentManager().findFragmentById(R.id.more_detail_container);
            if (inPane != null) {
                return inPane;
            }
        }
        return null;
    }
}
