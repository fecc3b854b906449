/*
 * Drives a failed start from the splash to the dialog. With no server answering and no cached home
 * categories, SplashScreenActivity must start DialogActivity. Its guided step shows the app name
 * and the unavailable-content message, and clicking its one action finishes the activity. withText
 * finds the action's label in the window's view tree, and the test climbs from it to the row held
 * by the VerticalGridView before clicking.
 */
package com.alsatro.tv.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.alsatro.tv.AppDriver;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.R;
import com.alsatro.tv.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MainApplication.SHOW_OK_DIALOG_WITH_DESC: the one-button guided step in DialogActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    /** The splash finds the server down and nothing cached: the dialog tells so, and its action closes it. */
    @Test
    public void failedStartShowsTheDialogAndItsActionClosesIt() throws Exception {
        // The server is started and at once stopped, so the splash's requests get no answer; the
        // empty list under the key "" clears any home categories an earlier test cached, leaving
        // the splash nothing to fall back on.
        AppDriver.startServer().stop();
        MainApplication.updateApplicationApiCache(new ArrayList<>(), "");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waits up to 10000 ms for the splash to start its next activity, and returns the intent
        // it started.
        Intent started = AppDriver.awaitStarted(splash, 10000);
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());

        Activity dialog = AppDriver.launch(started).get();
        AppDriver.settle(500);
        List<String> texts = AppDriver.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(dialog.getString(R.string.app_name)));
        assertTrue(texts.toString(), texts.contains(dialog.getString(R.string.latest_content_unavialable)));

        View action = withText(dialog.getWindow().getDecorView(), dialog.getString(R.string.continue_playing_string));
        assertNotNull(texts.toString(), action);
        // The action's row in the guided step's list.
        while (!(action.getParent() instanceof VerticalGridView)) {
            action = (View) action.getParent();
        }
        action.performClick();
        AppDriver.settle(200);
        assertTrue(dialog.isFinishing());
    }

    /**
     * Searches depth first and returns the first TextView, in child order, whose text equals the
     * given string, or null if there is none; contentEquals compares the CharSequence, so styled
     * text matches too.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
