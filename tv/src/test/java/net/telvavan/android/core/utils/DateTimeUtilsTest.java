/*
 * Checks that DateTimeUtils.getFuzzyDate turns a time some while before now into the core's
 * wording, from today through years ago. Each case formats that past instant as a string in the
 * API's date pattern and passes the string in.
 */
package net.telvavan.android.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import net.telvavan.android.core.ContextCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Fuzzy dates come from the core's strings and plurals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimeUtilsTest {

    @Test
    public void fuzzyDatesUseTheCoreStringsAndPlurals() {
        // The application is handed to ContextCreator before any fuzzy call, since the wording
        // comes from the core's strings and plurals.
        ContextCreator.init(RuntimeEnvironment.getApplication());
        assertEquals("Today", fuzzy(TimeUnit.HOURS.toMillis(3)));
        assertEquals("Yesterday", fuzzy(TimeUnit.HOURS.toMillis(30)));
        // 4 * 24 + 1 is 97 hours, one hour past four whole days, so the expected count is four.
        assertEquals("4 days ago", fuzzy(TimeUnit.HOURS.toMillis(4 * 24 + 1)));
        assertEquals("2 weeks ago", fuzzy(TimeUnit.DAYS.toMillis(15)));
        assertEquals("1 month ago", fuzzy(TimeUnit.DAYS.toMillis(45)));
        assertEquals("2 years ago", fuzzy(TimeUnit.DAYS.toMillis(800)));
    }

    /** The fuzzy date of a time that long ago, written in the pattern the API uses. */
    private static String fuzzy(long agoMs) {
        // The instant is now minus agoMs, so each case is measured from the moment the helper
        // runs, in the default locale and zone.
        String date = new SimpleDateFormat("yyyy-MM-ddzzzHH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - agoMs));
        return DateTimeUtils.getFuzzyDate(date);
    }
}
