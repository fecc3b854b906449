package com.alsatro.tv.ErrorHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;

import com.alsatro.tv.AppDriver;
import com.alsatro.tv.Home.MainActivity;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.Programmes.ProgrammesActivity;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.PreferenceHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.model.AJDataItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The error screen MainApplication.showErrorFragment puts over the home and programme screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseErrorFragmentTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // No home categories cached by an earlier test, and the policy already accepted.
        MainApplication.updateApplicationApiCache(new ArrayList<>(), "");
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Try again refetches; offline that shows the internet error, whose button opens Wi-Fi settings; back from them the home loads. */
    @Test
    public void buttonsRefetchAndReloadAfterWifiSettings() {
        // Nothing cached from the splash: the home shows the unknown error.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        BrowseErrorFragment unknown = awaitError(home.get(), R.string.somethingWentWrongErrorMessage);

        AppDriver.setOnline(false);
        clickButton(unknown);
        clickButton(awaitError(home.get(), R.string.internetConnectionErrorMessage));
        Intent settings = AppDriver.nextStarted(home.get());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        AppDriver.setOnline(true);
        home.pause().stop().restart().resume();
        BrowseSupportFragment rows = (BrowseSupportFragment) home.get().getSupportFragmentManager()
                .findFragmentById(R.id.main_browse_fragment);
        assertTrue(AppDriver.await(() -> rows.getAdapter().size() > 3, 10000));
        assertNull(shownError(home.get()));
        assertFalse(home.get().isFinishing());
    }

    /** Try again whose programme-guide request fails shows the unknown error again. */
    @Test
    public void tryAgainWithAFailingGuideShowsTheErrorAgain() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        BrowseErrorFragment unknown = awaitError(home.get(), R.string.somethingWentWrongErrorMessage);
        server.stop();
        clickButton(unknown);
        BrowseErrorFragment again = awaitError(home.get(), R.string.somethingWentWrongErrorMessage);
        assertTrue(again != unknown);
    }

    /** Back out of the error closes its screen: bus 25 on the home, the close event on a programme. */
    @Test
    public void backOutOfTheErrorClosesTheScreen() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        awaitError(home.get(), R.string.somethingWentWrongErrorMessage);
        home.get().onBackPressed();
        AppDriver.settle(200);
        assertTrue(home.get().isFinishing());

        AppDriver.setOnline(false);
        AJDataItem show = new Gson().fromJson("{\"guid\":\"5001\",\"ContentType\":\"series\",\"title\":\"Show\"}", AJDataItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgrammesActivity.class)
                .putExtra(AJDataItem.INTENT_DATA_KEY, show);
        ProgrammesActivity programme = Robolectric.buildActivity(ProgrammesActivity.class, intent).setup().get();
        awaitError(programme, R.string.internetConnectionErrorMessage);
        programme.onBackPressed();
        AppDriver.settle(200);
        assertTrue(programme.isFinishing());
    }

    /** Waits until the activity shows the error screen with the given message. */
    private static BrowseErrorFragment awaitError(FragmentActivity activity, int message) {
        String text = activity.getString(message);
        assertTrue("error screen: " + text, AppDriver.await(() -> {
            BrowseErrorFragment error = shownError(activity);
            return error != null
                    && text.equals(((TextView) error.getView().findViewById(R.id.message)).getText().toString());
        }, 10000));
        return shownError(activity);
    }

    private static BrowseErrorFragment shownError(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowseErrorFragment && fragment.isResumed()) {
                return (BrowseErrorFragment) fragment;
            }
        }
        return null;
    }

    /** Clicks the error screen's button and waits until that screen is gone. */
    private static void clickButton(BrowseErrorFragment error) {
        error.getView().findViewById(R.id.button).performClick();
        assertTrue(AppDriver.await(() -> !error.isAdded(), 5000));
    }
}
