/*
 * Drives the app from its leanback launch intent to the home screen twice, once with the
 * tv.language system property set to "ar" and once with it unset. Each run checks the activity's
 * locale and layout direction, the policy dialog shown on arrival, the first row's header and the
 * privacy popup opened from the last row. setUp starts the stub content server and resets the API
 * cache before every launch. tearDown clears the property, so only a test that sets it runs in
 * Arabic.
 */
package com.alsatro.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.alsatro.tv.Home.MainActivity;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.stubserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's language (system property tv.language) picks the edition's calls, layouts and strings,
 * and the activities run in its locale.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /**
     * Application context, used to find the package's leanback launch intent.
     */
    private Context context;
    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AppDriver.startServer();
        // Resets the app's API cache to an empty list so no cached calls carry over between tests.
        MainApplication.updateApplicationApiCache(new ArrayList<>(), "");
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, not one test, so without this the Arabic
        // setting would reach englishIsTheDefault.
        System.clearProperty("tv.language");
        server.stop();
    }

    /** Arabic: Arabic locale and right-to-left, Arabic policy dialog, the aja edition's rows, badge at the start, Arabic privacy popup. */
    @Test
    public void arabicRunsTheArabicEdition() throws Exception {
        // Set before startToHome, so the splash and the home both start with it in place.
        System.setProperty("tv.language", "ar");
        MainActivity main = startToHome();
        assertEquals("ar", main.getCurrentLanguage().getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getResources().getConfiguration().getLayoutDirection());
        // A library string the app does not override comes from its Arabic resources.
        assertEquals("البحث", main.getString(R.string.lb_search_bar_hint));

        // Nothing in setUp records that the policy was accepted, so the home opens with its policy
        // dialog, and ShadowDialog returns the most recently shown dialog.
        Dialog policy = ShadowDialog.getLatestDialog();
        List<String> policyTexts = AppDriver.visibleTexts(policy.getWindow().getDecorView());
        assertTrue(policyTexts.toString(), policyTexts.contains(main.getString(R.string.msg_tv_privacy_policy_new_user_title_arabic)));
        assertEquals(View.LAYOUT_DIRECTION_RTL, policy.findViewById(R.id.btn_agree).getLayoutDirection());
        // Agreeing closes the policy dialog. clickPrivacyCard later takes the latest dialog as the
        // popup, so this one must already be gone.
        policy.findViewById(R.id.btn_agree).performClick();

        BrowseSupportFragment home = rows(main);
        // Row 0 is the first row the adapter holds; in this edition its header must read in
        // Arabic.
        assertEquals("مباشر", ((ListRow) home.getAdapter().get(0)).getHeaderItem().getName());
        FrameLayout.LayoutParams badge = (FrameLayout.LayoutParams) home.getView().findViewById(R.id.title_badge).getLayoutParams();
        // START follows the layout direction, so under RTL the badge sits on the right and is
        // centred vertically.
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, badge.gravity);
        Dialog popup = clickPrivacyCard(home);
        assertEquals(main.getString(R.string.msg_tv_privacy_policy_new_user_title_arabic), text(popup, R.id.title_dia));
        assertEquals(main.getString(R.string.ok_AJA_string), text(popup, R.id.btn_yes));
        assertEquals(View.LAYOUT_DIRECTION_RTL, popup.findViewById(R.id.btn_yes).getLayoutDirection());
    }

    /** No setting: English locale, left to right, English policy dialog, the aje edition's rows, English privacy popup. */
    @Test
    public void englishIsTheDefault() throws Exception {
        MainActivity main = startToHome();
        assertEquals("en", main.getCurrentLanguage().getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.getResources().getConfiguration().getLayoutDirection());

        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.agree_string), text(policy, R.id.btn_agree));
        policy.findViewById(R.id.btn_agree).performClick();

        BrowseSupportFragment home = rows(main);
        assertEquals("LIVE", ((ListRow) home.getAdapter().get(0)).getHeaderItem().getName());
        Dialog popup = clickPrivacyCard(home);
        assertEquals(main.getString(R.string.more_section_privacy_policy_title_string), text(popup, R.id.title_dia));
        assertEquals(main.getString(R.string.ok_string), text(popup, R.id.btn_yes));
    }

    /** From the launcher through the splash to the home, whose policy dialog is open. */
    private MainActivity startToHome() throws Exception {
        // Resolves the activity the TV launcher would open, which is the splash. awaitStarted
        // waits up to 10000 ms for the splash to start its next activity and returns that
        // activity's intent.
        Intent launch = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        Intent main = AppDriver.awaitStarted(AppDriver.launch(launch).get(), 10000);
        // Null means the splash started nothing within the wait.
        assertNotNull(main);
        return (MainActivity) AppDriver.launch(main).get();
    }

    private static BrowseSupportFragment rows(MainActivity main) {
        // The browse fragment hosted in main_browse_fragment holds the home's rows.
        BrowseSupportFragment home = (BrowseSupportFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // Rows arrive from the stub server after start. This waits up to 10000 ms for at least one
        // row and fails the test otherwise, so callers can index the adapter.
        assertTrue(AppDriver.await(() -> home.getAdapter() != null && home.getAdapter().size() > 0, 10000));
        return home;
    }

    /** Selects the last row (More) and clicks its privacy card; the popup that opens. */
    private static Dialog clickPrivacyCard(BrowseSupportFragment home) {
        // Index of the last row; with 5 rows it is 4.
        int last = home.getAdapter().size() - 1;
        home.setSelectedPosition(last);
        // Gives the selection time to scroll and bind the row, so getRowViewHolder finds a holder
        // for it.
        AppDriver.settle(500);
        ListRowPresenter.ViewHolder row = (ListRowPresenter.ViewHolder) home.getRowsSupportFragment().getRowViewHolder(last);
        // The first item of that row is clicked as the privacy card.
        row.getItemViewHolder(0).view.performClick();
        AppDriver.settle(200);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The id must name a TextView inside the dialog, or the cast fails.
     */
    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
