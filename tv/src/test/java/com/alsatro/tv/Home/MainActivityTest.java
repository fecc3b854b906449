/*
 * Checks, under Robolectric, the privacy-policy gate that MainActivity shows before its home rows
 * load. Agreeing stores the USER_ACCEPT_POLICY preference and lets the browse fragment fill.
 * Disagreeing opens a confirm dialog whose go-back button returns to the policy, and back on the
 * policy finishes the activity. The "tv.language" system property switches the dialogs to their
 * Arabic texts. Each test starts a ContentServer in setUp and stops it in tearDown, which also
 * clears the language property so an Arabic test cannot affect the next one.
 */
package com.alsatro.tv.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.leanback.app.BrowseSupportFragment;

import com.alsatro.tv.AppDriver;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.PreferenceHelper;

import net.alsatro.common.component.widgets.AJCustomDialog;
import net.alsatro.stubserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must match the key the app writes; the tests read it to see whether agreeing was recorded.
     */
    private static final String POLICY_ACCEPTED = "USER_ACCEPT_POLICY";

    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tv.language");
    }

    @Test
    public void firstRunPolicyAgreedStoresTheChoiceLoadsHomeAndIsNotShownAgain() throws Exception {
        // The splash caches the home's data and opens MainActivity.
        Intent intent = AppDriver.awaitStarted(AppDriver.launch(launcherIntent()).get(), 20000);
        // Launched from the intent the splash started, so the home's data is already cached when
        // the policy appears.
        MainActivity main = (MainActivity) AppDriver.launch(intent).get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof AJCustomDialog && policy.isShowing());
        assertTrue(texts(policy).contains(context.getString(R.string.msg_tv_privacy_policy_new_user_title_english)));
        AppDriver.settle(200);
        // After a 200 ms settle the adapter is still null, showing that the open policy holds back
        // loading the rows.
        assertNull(home(main).getAdapter());

        policy.findViewById(R.id.btn_agree).performClick();
        assertFalse(policy.isShowing());
        assertTrue(PreferenceHelper.getBooleanPreference(POLICY_ACCEPTED, context));
        // More than one row means the home filled after agreeing, not just a single placeholder
        // row.
        assertTrue(AppDriver.await(() -> home(main).getAdapter() != null && home(main).getAdapter().size() > 1, 10000));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getShownDialogs counts every dialog shown in this test, so 1 means the second activity
        // showed no policy once the choice was stored.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(AppDriver.await(() -> home(again).getAdapter() != null, 10000));
    }

    @Test
    public void disagreeOpensTheConfirmDialogWhoseGoBackReturnsToThePolicy() throws Exception {
        // Built directly, without the splash; the policy is not yet accepted, so the dialog opens
        // on its own.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();

        policy.findViewById(R.id.btn_disagree).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm must be a second dialog, not the policy dialog changed in place.
        assertNotSame(policy, confirm);
        assertTrue(confirm.isShowing());
        assertTrue(texts(confirm).contains(context.getString(R.string.msg_tv_privacy_policy_confirm_english)));

        confirm.findViewById(R.id.btn_go_back).performClick();
        AppDriver.settle(200);
        assertFalse(confirm.isShowing());
        assertTrue(policy.isShowing());
        assertFalse(main.isFinishing());
        // Going back from the confirm is not agreement, so the stored choice stays false.
        assertFalse(PreferenceHelper.getBooleanPreference(POLICY_ACCEPTED, context));
    }

    @Test
    public void backOnThePolicyClosesTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();

        // Back is sent to the dialog itself rather than to the activity.
        policy.onBackPressed();
        AppDriver.settle(200);
        assertFalse(policy.isShowing());
        assertTrue(main.isFinishing());
        assertFalse(PreferenceHelper.getBooleanPreference(POLICY_ACCEPTED, context));
    }

    @Test
    public void arabicAppShowsTheArabicPolicyAndConfirmLayouts() throws Exception {
        // Set before the activity is built so its dialogs pick the Arabic texts; tearDown clears
        // it.
        System.setProperty("tv.language", "ar");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(texts(policy).contains(context.getString(R.string.msg_tv_privacy_policy_new_user_title_arabic)));

        policy.findViewById(R.id.btn_disagree).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(context.getString(R.string.msg_tv_privacy_policy_confirm_arabic)));
    }

    private Intent launcherIntent() {
        // The leanback launch intent is the one the TV launcher uses, so the run starts at the
        // splash.
        return context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
    }

    private static BrowseSupportFragment home(MainActivity main) {
        return (BrowseSupportFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
    }

    private static java.util.List<String> texts(Dialog dialog) {
        // Matching with contains lets other visible labels in the dialog vary without failing the
        // test.
        return AppDriver.visibleTexts(dialog.getWindow().getDecorView());
    }
}
