/*
 * Drives the search screen end to end against the server NewsDriver provides, on a phone
 * configuration. Each test reaches search from the home through the Browse tab's toolbar icon by
 * way of openSearch, enters terms with type, then checks the result list, the requests sent and
 * the intents started. watchRequests adds a finished-request listener to the app's Volley queue
 * through reflection, and only from that call onward are search URLs added to the shared requests
 * list, so tests that count requests call it after openSearch. Two tests stop the server and
 * restart it in a finally block.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.lanlenor.volley.base.VolleyClient;

import net.alsatro.english.activity.ArticleDetailActivity;
import net.alsatro.english.activity.SearchActivity;
import net.alsatro.english.ui.widget.FadeInNetworkImageView;
import net.alsatro.english.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Search, as the Browse tab's search icon opens it, on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class SearchTest {
    /** The addresses of the app's search requests, as its request queue finishes them. */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        NewsDriver.server();
    }

    /**
     * NewsDriver.server() runs again before each test, after the class-level call, so every test
     * gets its own call whatever the test before did to the server.
     */
    @Before
    public void setUp() throws Exception {
        NewsDriver.server();
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    /**
     * A term matching one story must show one row with its title, a non-empty date and an image
     * loaded over the network. Tapping that row must start ArticleDetailActivity with the story's
     * GUID extra.
     */
    @Test
    public void browseSearchIconFindsStoriesAndAResultOpensItsStory() throws Exception {
        ActivityController<Activity> searchCtl = openSearch();
        Activity search = searchCtl.get();
        type(search, "ceasefire");
        RecyclerView results = search.findViewById(R.id.recycler_search);
        // The await polls until the list is both shown and holds exactly one child, or fails after
        // WAIT_MS. A second row also fails it, so this term must match exactly one story.
        assertTrue(NewsDriver.await(() -> results.isShown() && results.getChildCount() == 1, NewsDriver.WAIT_MS));

        View row = results.getChildAt(0);
        assertEquals("Ceasefire talks resume in the capital", ((TextView) row.findViewById(R.id.titleSuggestText)).getText().toString());
        assertTrue(row.findViewById(R.id.dateTextView).isShown());
        assertFalse(((TextView) row.findViewById(R.id.dateTextView)).getText().toString().isEmpty());
        FadeInNetworkImageView image = row.findViewById(R.id.imageSuggested);
        // The drawable is set only after the image download finishes, so this waits instead of
        // checking at once.
        assertTrue(NewsDriver.await(() -> image.getDrawable() != null, NewsDriver.WAIT_MS));

        row.performClick();
        // The intent is only read here and checked. The detail screen itself is never launched.
        Intent story = NewsDriver.nextStarted(search);
        assertEquals(ArticleDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("aje-news-00001", story.getStringExtra(Constants.KeysBundleArticleDetail.GUID));
    }

    /**
     * Counts search requests one at a time. Each of the four keystrokes of rail must send one
     * request, the Done key a fifth and the search button a sixth, and the button must also hide
     * the soft keyboard.
     */
    @Test
    public void eachKeystrokeTheDoneKeyAndTheButtonSearchAndTheButtonHidesTheKeyboard() throws Exception {
        Activity search = openSearch().get();
        EditText field = search.findViewById(R.id.editText_search);
        RecyclerView results = search.findViewById(R.id.recycler_search);
        // The listener is added after openSearch, so the count starts from zero for this screen.
        watchRequests();
        String term = "";
        // For example, after r one request ends with /search/r, after ra a second ends with
        // /search/ra, and so on up to a fourth ending with /search/rail.
        for (char c : "rail".toCharArray()) {
            field.append(String.valueOf(c));
            term += c;
            // term changes on every pass, so its length is copied into an effectively final local
            // that the lambda can capture.
            int sent = term.length();
            // The count must reach exactly this keystroke's number before the next letter is
            // typed, so requests.get(sent - 1) is the request for the term so far.
            assertTrue(NewsDriver.await(() -> requests.size() == sent, NewsDriver.WAIT_MS));
            assertTrue(requests.get(sent - 1).endsWith("/search/" + term));
        }
        assertTrue(NewsDriver.await(() -> results.isShown() && results.getChildCount() == 1, NewsDriver.WAIT_MS));

        // The Done action on the field sends the same term again, as the fifth request.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(NewsDriver.await(() -> requests.size() == 5, NewsDriver.WAIT_MS));

        InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        field.requestFocus();
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The host keeps no focus of its own for the activity: it is told which view has it.
        shadowOf(search).setCurrentFocus(field);
        // The click must both hide the keyboard, which depends on the focus set just above, and
        // send a sixth request.
        search.findViewById(R.id.button_search).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(NewsDriver.await(() -> requests.size() == 6, NewsDriver.WAIT_MS));
    }

    /**
     * Cleaning trims the term and turns inner runs of other characters into one space each. The
     * result is then percent-escaped in the URL path.
     */
    @Test
    public void termsAreCleanedToLettersAndDigitsAndPercentEscaped() throws Exception {
        Activity search = openSearch().get();
        RecyclerView results = search.findViewById(R.id.recycler_search);
        watchRequests();
        // Each run of other characters, the accented letter too, becomes one escaped space.
        type(search, "  Winter, märkets!  ");
        assertTrue(NewsDriver.await(() -> results.isShown() && results.getChildCount() == 1, NewsDriver.WAIT_MS));
        // Worked example: "  Winter, märkets!  " loses its outer spaces and the "!". The ", "
        // becomes one space and the ä becomes another, giving "Winter m rkets", which is sent as
        // Winter%20m%20rkets.
        assertTrue(requests.get(requests.size() - 1).endsWith("/search/Winter%20m%20rkets"));
        assertEquals("Winter markets open across the continent",
                ((TextView) results.getChildAt(0).findViewById(R.id.titleSuggestText)).getText().toString());
    }

    @Test
    public void aBlankTermClearsAndAFailedRequestShowsItsMessage() throws Exception {
        Activity search = openSearch().get();
        RecyclerView results = search.findViewById(R.id.recycler_search);
        // A blank term clears the list without a request.
        type(search, "rail");
        // Only visibility is awaited here, because the row count does not matter for the blank
        // case.
        assertTrue(NewsDriver.await(() -> results.isShown(), NewsDriver.WAIT_MS));
        // Whitespace alone counts as blank. The list hides and the adapter is empty right after
        // type's short settle, with no await.
        type(search, "   ");
        assertFalse(results.isShown());
        assertEquals(0, results.getAdapter().getItemCount());
        // Cleared before its reply lands: the reply is not shown.
        EditText field = search.findViewById(R.id.editText_search);
        View progressBar = search.findViewById(R.id.progressBar);
        field.setText("rail");
        field.setText("");
        // The 1500 ms settle gives the request for rail time to answer. Neither the list nor the
        // progress bar may come back.
        NewsDriver.settle(1500);
        assertFalse(results.isShown());
        assertFalse(progressBar.isShown());

        // With the server stopped the request fails. The screen must show the error_request text
        // as a toast and keep both the list and the progress bar hidden.
        NewsDriver.stopServer();
        try {
            type(search, "rail");
            assertTrue(NewsDriver.await(() -> search.getString(R.string.error_request).equals(ShadowToast.getTextOfLatestToast()),
                    NewsDriver.WAIT_MS));
            assertFalse(results.isShown());
            assertFalse(progressBar.isShown());
        } finally {
            // The finally block restarts the server even when an assertion fails, so later tests
            // find it running.
            NewsDriver.restartServer();
        }
    }

    @Test
    public void aTermWithNoResultsShowsNothingFound() throws Exception {
        Activity search = openSearch().get();
        type(search, "volcano");
        // A term with no matches shows the no_found_text view in place of the list.
        assertTrue(NewsDriver.await(() -> search.findViewById(R.id.no_found_text).isShown(), NewsDriver.WAIT_MS));
        assertFalse(search.findViewById(R.id.recycler_search).isShown());
    }

    @Test
    public void aNewTermWhileSearchIsOpenReplacesTheResults() throws Exception {
        ActivityController<Activity> searchCtl = openSearch();
        type(searchCtl.get(), "ceasefire");
        // The open screen takes the new term itself.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, NewsDriver.app().getPackageManager()
                .getActivityInfo(new ComponentName(NewsDriver.app(), SearchActivity.class), 0).launchMode);
        // The system pauses the screen, hands it the new intent and resumes it.
        searchCtl.pause().newIntent(new Intent(NewsDriver.app(), SearchActivity.class).putExtra("SEARCH_NAME", "typhoon")).resume();
        Activity search = searchCtl.get();
        // The new term gets a new search screen: its list is looked up each time.
        assertTrue(NewsDriver.await(() -> {
            RecyclerView results = search.findViewById(R.id.recycler_search);
            return results.isShown() && results.getChildCount() == 1
                    && "Typhoon weakens as it moves inland".equals(((TextView) results.getChildAt(0)
                    .findViewById(R.id.titleSuggestText)).getText().toString());
        }, NewsDriver.WAIT_MS));
        // The field now holds the term from the new intent's SEARCH_NAME extra, not the earlier
        // ceasefire.
        assertEquals("typhoon", ((EditText) search.findViewById(R.id.editText_search)).getText().toString());
    }

    /** From the app's start: the home, the Browse tab, its toolbar's search icon. */
    static ActivityController<Activity> openSearch() throws Exception {
        // Starts from the home as the app does. The Browse tab's click produces an intent that is
        // launched, and the click on that screen's toolbar icon produces the search intent.
        Activity main = NewsDriver.startHome().get();
        main.findViewById(R.id.bottom_navigation_browse).performClick();
        Activity browse = NewsDriver.launch(NewsDriver.nextStarted(main)).get();
        // The short settle lets the Browse screen lay out its toolbar before the icon's visibility
        // is checked.
        NewsDriver.settle(300);
        View icon = browse.findViewById(R.id.toolbar_right_button);
        assertTrue(icon.isShown());
        icon.performClick();
        // Takes the next intent the application recorded as started and checks that it names
        // SearchActivity before launching it.
        Intent started = shadowOf((Application) NewsDriver.app()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<Activity> search = NewsDriver.launch(started);
        NewsDriver.settle(200);
        return search;
    }

    /**
     * Replaces the whole field text, so each call sets a fresh term rather than adding keys. The
     * 200 ms settle lets the screen react before the caller asserts anything.
     */
    static void type(Activity search, String term) {
        ((EditText) search.findViewById(R.id.editText_search)).setText(term);
        NewsDriver.settle(200);
    }

    /** Records the address of each search request the app's queue finishes from now on. */
    private void watchRequests() throws Exception {
        // mRequestQueue is a private field of VolleyClient, read by reflection. If that field is
        // renamed, this helper throws NoSuchFieldException.
        Field queue = VolleyClient.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(VolleyClient.getInstance())).addRequestFinishedListener(
                request -> {
                    // Only URLs holding /search/ are kept, so image and other requests finishing
                    // on the same queue do not shift the counts.
                    if (request.getUrl().contains("/search/")) {
                        requests.add(request.getUrl());
                    }
                });
    }
}
