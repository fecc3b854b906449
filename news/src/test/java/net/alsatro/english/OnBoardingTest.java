/*
 * Drives the app from its launcher through the splash to the home screen, with the policy accepted
 * but onboarding not yet done, and checks the onboarding screen that home starts: its texts, what
 * skip and back do, and what login opens. setUp prepares the server and providers for each test
 * before anything launches, and NewsDriver.finish after each test tears down every launched
 * activity, so no screen carries over. A test may call finish midway to start the app afresh and
 * see the stored onboarding flag take effect.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import net.alsatro.english.activity.OnBoardingActivity;
import net.alsatro.english.activity.SocialConnectActivity;
import net.alsatro.english.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The onboarding pages as the home screen opens them on a first start, on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class OnBoardingTest {
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app reads the server setting when its application is created, so the server must be
        // set before the first test builds it.
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        // Called again for each test: it clears JobIntentService's static enqueuers left from the
        // previous application and creates the manifest's content providers.
        NewsDriver.server();
        context = NewsDriver.app();
        // Only the policy is accepted; APP_ONBOARDING stays unset, which is what makes the home
        // screen start onboarding.
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, context);
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    /** Follows the launcher to the home screen; the activity the home screen started, or null. */
    private Intent startApp() throws Exception {
        Activity splash = NewsDriver.launch(NewsDriver.launcher()).get();
        Activity main = NewsDriver.launch(NewsDriver.awaitStarted(splash, NewsDriver.WAIT_MS)).get();
        // Null here means home started nothing, which is what the second start after a skip must
        // give.
        return NewsDriver.nextStarted(main);
    }

    @Test
    public void firstStartShowsOnboardingUntilSkipped() throws Exception {
        Intent onboarding = startApp();
        assertNotNull(onboarding);
        assertEquals(OnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        Activity screen = NewsDriver.launch(onboarding).get();
        // The pager needs looper time to lay out its page, after which more than two texts are
        // shown.
        NewsDriver.settle(300);
        assertTrue(NewsDriver.visibleTexts(screen.getWindow().getDecorView()).size() > 2);

        screen.findViewById(R.id.skipTextView).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(PreferenceHelper.getBooleanPreference("APP_ONBOARDING", context));
        // The first run's activities go first, so the fresh start reads the flag that skip stored.
        NewsDriver.finish();
        assertNull(startApp());
    }

    @Test
    public void backStepsThroughPagesAndLoginOpensSignIn() throws Exception {
        OnBoardingActivity screen = (OnBoardingActivity) NewsDriver.launch(startApp()).get();
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // From the last of the three pages, each back press steps one page left (2 to 1 to 0)
        // instead of closing the screen.
        pager.setCurrentItem(2);
        screen.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        screen.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.loginTextView).performClick();
        Intent login = NewsDriver.nextStarted(screen);
        assertEquals(SocialConnectActivity.class.getName(), login.getComponent().getClassName());
        // Opening sign-in does not mark onboarding done, unlike skip.
        assertFalse(PreferenceHelper.getBooleanPreference("APP_ONBOARDING", context));

        // On page 0 there is no earlier page, so back closes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
