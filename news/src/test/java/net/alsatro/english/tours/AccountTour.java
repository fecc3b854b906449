package net.alsatro.english.tours;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;

import androidx.viewpager.widget.ViewPager;

import net.alsatro.english.AccountTest;
import net.alsatro.english.MoreTest;
import net.alsatro.english.NewsDriver;
import net.alsatro.english.R;
import net.alsatro.english.activity.LoginActivity;
import net.alsatro.english.activity.SignUpActivity;
import net.alsatro.english.controller.UserController;

import org.robolectric.android.controller.ActivityController;

/**
 * The account screens from the home screen's My Feed tab: the sign-in hub, sign-up, a story saved
 * and a topic followed, My Feed, the sign-out (More), the e-mail sign-in and My Feed again, and a
 * social sign-in whose e-mail already has an account (the link dialog). A PNG and the visible texts
 * per screen.
 */
public final class AccountTour {
    private static int shots;

    private AccountTour() {
    }

    /** main: the home screen, resumed, as NewsDriver.startHome leaves it, no one signed in. */
    public static void run(NewsDriver driver, ActivityController<Activity> main) throws Exception {
        while (NewsDriver.nextStarted(main.get()) != null) {
            // activities the home started before
        }
        Activity hub = AccountTest.myFeed(main.get());
        shot(hub.getWindow().getDecorView(), "sign-in-hub");
        Activity signUp = AccountTest.open(hub, R.id.sign_up_button, SignUpActivity.class);
        String email = AccountTest.email();
        AccountTest.signUp(signUp, "Reader", email, "short", "short");
        shot(signUp.getWindow().getDecorView(), "sign-up-short-password");
        AccountTest.signUp(signUp, "Reader", email, "secret1", "secret1");
        NewsDriver.await(signUp::isFinishing, NewsDriver.WAIT_MS);

        Activity story = AccountTest.show(main.get(), "aje-news-00001", "item", null);
        AccountTest.toggleFavorite(story, "aje-news-00001", true);
        shot(story.getWindow().getDecorView(), "story-saved");
        Activity topic = AccountTest.show(main.get(), "topic-africa", "collection", "Africa");
        AccountTest.toggleFavorite(topic, "topic-africa", true);
        shot(topic.getWindow().getDecorView(), "topic-followed");
        myFeed(main.get(), "my-feed");

        logout(main.get());
        Activity login = AccountTest.open(AccountTest.myFeed(main.get()), R.id.email_login_button, LoginActivity.class);
        AccountTest.login(login, email, "wrong-password");
        shot(login.getWindow().getDecorView(), "login-wrong-password");
        AccountTest.login(login, email, "secret1");
        NewsDriver.await(login::isFinishing, NewsDriver.WAIT_MS);
        System.out.println("signed in: " + UserController.isUserSignedIn());
        myFeed(main.get(), "my-feed-after-login");

        logout(main.get());
        GSObject twin = new GSObject();
        twin.put("email", email);
        twin.put("firstName", "Twin");
        GSAPI.getInstance().setProviderUser("googleplus", twin);
        hub = AccountTest.myFeed(main.get());
        hub.findViewById(R.id.google_button).performClick();
        NewsDriver.settle(800);
        DialogFragment link = (DialogFragment) hub.getFragmentManager().findFragmentByTag("LinkAccount");
        if (link != null && link.getDialog() != null) {
            shot(link.getDialog().getWindow().getDecorView(), "link-account");
        }
        GSAPI.getInstance().setProviderUser("googleplus", null);
    }

    /** My Feed, a picture of its topics and of its articles. */
    private static void myFeed(Activity main, String name) throws Exception {
        Activity feed = AccountTest.myFeed(main);
        ViewPager pager = feed.findViewById(R.id.personal_pager);
        NewsDriver.settle(1000);
        shot(feed.getWindow().getDecorView(), name + "-topics");
        pager.setCurrentItem(1, false);
        NewsDriver.settle(300);
        shot(feed.getWindow().getDecorView(), name + "-articles");
    }

    /** Signs out with More's first item, as a reader does. */
    private static void logout(Activity main) throws Exception {
        while (NewsDriver.nextStarted(main) != null) {
            // screens started before
        }
        main.findViewById(R.id.bottom_navigation_more).performClick();
        ActivityController<Activity> tab = NewsDriver.launch(NewsDriver.nextStarted(main));
        NewsDriver.settle(300);
        MoreTest.click(tab.get(), "Sign in");
        System.out.println("signed out: " + !UserController.isUserSignedIn());
        NewsDriver.nextStarted(tab.get());
        tab.pause().stop().destroy();
    }

    private static void shot(View root, String name) throws Exception {
        String file = String.format("account-%02d-%s%s", ++shots, name, Boolean.getBoolean("news.tablet") ? "-tablet" : "");
        System.out.println("screen: " + NewsDriver.picture(root, file).getPath());
        for (String text : NewsDriver.visibleTexts(root)) {
            System.out.println("  " + text);
        }
    }
}
