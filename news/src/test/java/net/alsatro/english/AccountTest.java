/*
 * Runs the news app's account flows on a phone configuration: sign-up and its form checks, e-mail
 * and social sign-in, account linking, password reset, the My Feed pages built from saved
 * favourites, and sign-out. Helpers click a button, take the intent the screen started from
 * NewsDriver, launch it and settle, so navigation is followed one screen at a time. Sign-in state
 * lives in UserController and in GSAPI's instance and carries across tests, so tests clear it with
 * setUserInformation(..., null) and reset provider users after use.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;

import net.alsatro.english.activity.ArticleDetailActivity;
import net.alsatro.english.activity.InAppBrowserActivity;
import net.alsatro.english.activity.LoginActivity;
import net.alsatro.english.activity.PersonalTitleActivity;
import net.alsatro.english.activity.SignUpActivity;
import net.alsatro.english.activity.SocialConnectActivity;
import net.alsatro.english.controller.ArticleController;
import net.alsatro.english.controller.GigyaController;
import net.alsatro.english.controller.RegisterUserGigya;
import net.alsatro.english.controller.SectionIntentController;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.News;
import net.alsatro.english.model.FavoritesNews;
import net.alsatro.english.model.User;
import net.alsatro.english.service.simpledb.AmazonSimpleDBHelper;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Sign-up, sign-in (e-mail, social, linked), My Feed from the saved favourites and the sign-out,
 * from the home screen's My Feed tab on a phone, against the Gigya and SimpleDB stand-ins.
 */
@RunWith(HttpClientRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class AccountTest {
    /**
     * Controller of the home activity launched for the current test; helpers reach the home screen
     * through main.get().
     */
    private ActivityController<Activity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        NewsDriver.server();
        main = NewsDriver.startHome();
        // Drains every intent the home started while launching, so later nextStarted calls see
        // only what the test's own clicks start.
        while (NewsDriver.nextStarted(main.get()) != null) {
            // activities the home started
        }
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    /** The My Feed tab of the home screen: the screen it starts, launched. */
    public static Activity myFeed(Activity from) throws Exception {
        // The bottom navigation click must start an activity, and which one depends on sign-in
        // state: the tests expect SocialConnectActivity when signed out and PersonalTitleActivity
        // when signed in.
        from.findViewById(R.id.bottom_navigation_my_feed).performClick();
        Intent started = NewsDriver.nextStarted(from);
        assertNotNull(started);
        Activity screen = NewsDriver.launch(started).get();
        NewsDriver.settle(300);
        return screen;
    }

    /**
     * Same steps as myFeed, but it also asserts that the started intent targets the expected
     * class; a click that starts nothing leaves started null, and the getComponent call then
     * throws a NullPointerException.
     */
    public static Activity open(Activity from, int button, Class<?> expected) throws Exception {
        from.findViewById(button).performClick();
        Intent started = NewsDriver.nextStarted(from);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity screen = NewsDriver.launch(started).get();
        NewsDriver.settle(300);
        return screen;
    }

    public static String email() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
    }

    /** Fills the sign-up form and taps Done; the toast shown, if any. */
    public static String signUp(Activity screen, String name, String email, String password, String confirm) {
        // Toasts are reset first so a toast from an earlier attempt can't be mistaken for this
        // one; a null return then means the form raised no toast.
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.name_txt)).setText(name);
        ((TextView) screen.findViewById(R.id.email_txt)).setText(email);
        ((TextView) screen.findViewById(R.id.password_txt)).setText(password);
        ((TextView) screen.findViewById(R.id.password_confirm_txt)).setText(confirm);
        screen.findViewById(R.id.done_btn).performClick();
        NewsDriver.settle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens sign-up from My Feed and registers a new user; the e-mail. */
    public static String registerNewUser(Activity main) throws Exception {
        // One successful sign-up: no toast, the sign-up screen finishes within WAIT_MS, and the My
        // Feed hub that opened it finishes too, leaving the user signed in.
        Activity hub = myFeed(main);
        Activity screen = open(hub, R.id.sign_up_button, SignUpActivity.class);
        String email = email();
        assertNull(signUp(screen, "Reader", email, "secret1", "secret1"));
        assertTrue(NewsDriver.await(screen::isFinishing, NewsDriver.WAIT_MS));
        assertTrue(hub.isFinishing());
        return email;
    }

    public static String login(Activity screen, String email, String password) {
        // Uses the same toast reset as signUp, so null means the login raised no toast.
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.username_txt)).setText(email);
        ((TextView) screen.findViewById(R.id.password_txt)).setText(password);
        screen.findViewById(R.id.login_access_btn).performClick();
        NewsDriver.settle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpChecksTheFormThenRegistersAndAnnouncesTheUser() throws Exception {
        Activity hub = myFeed(main.get());
        assertTrue(hub instanceof SocialConnectActivity);
        Activity screen = open(hub, R.id.sign_up_button, SignUpActivity.class);
        String email = email();
        // Each attempt breaks one rule while the other fields are valid, so the toast names that
        // rule: blank name, empty e-mail, blank password, a 5-character password where 7 pass, an
        // address ending at @, and a differing confirmation.
        assertEquals(screen.getString(R.string.name_empty), signUp(screen, " ", email, "secret1", "secret1"));
        assertEquals(screen.getString(R.string.email_empty), signUp(screen, "Reader", "", "secret1", "secret1"));
        assertEquals(screen.getString(R.string.password_empty), signUp(screen, "Reader", email, " ", " "));
        assertEquals(screen.getString(R.string.password_wrong_length), signUp(screen, "Reader", email, "abc12", "abc12"));
        assertEquals(screen.getString(R.string.invalid_email), signUp(screen, "Reader", "reader@", "secret1", "secret1"));
        assertEquals(screen.getString(R.string.password_not_equal), signUp(screen, "Reader", email, "secret1", "secret2"));
        assertFalse(UserController.isUserSignedIn());
        // The privacy link must start InAppBrowserActivity with the policy address in its url
        // extra.
        screen.findViewById(R.id.privacyTextView).performClick();
        Intent privacy = NewsDriver.nextStarted(screen);
        assertEquals(InAppBrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://www.newsapp.example/privacy", privacy.getStringExtra("url"));

        List<String> operations = new ArrayList<>();
        // The receiver for user_message local broadcasts is registered before the valid sign-up,
        // so the show operation sent on success is captured.
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                operations.add(intent.getStringExtra("operation"));
            }
        }, new IntentFilter("user_message"));
        assertNull(signUp(screen, "Reader", email, "secret1", "secret1"));
        assertTrue(NewsDriver.await(screen::isFinishing, NewsDriver.WAIT_MS));
        assertTrue(operations.contains("show"));
        assertTrue(hub.isFinishing());
        // Success is read from UserController's stored preference: the typed e-mail and a non-null
        // UID.
        assertTrue(UserController.isUserSignedIn());
        assertEquals(email, UserController.getUserPreference(screen).getEmail());
        assertNotNull(UserController.getUserPreference(screen).getUID());

        // the same e-mail again is refused
        UserController.setUserInformation(screen, null);
        // Clearing the user information signs out locally only, so My Feed leads to sign-up again.
        // The server still holds the account, so the repeat raises a toast and the screen stays
        // open.
        Activity again = open(myFeed(main.get()), R.id.sign_up_button, SignUpActivity.class);
        assertNotNull(signUp(again, "Other", email, "secret1", "secret1"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        String email = registerNewUser(main.get());
        // Only the local user is cleared; the account stays on the server for the later login to
        // match.
        UserController.setUserInformation(main.get(), null);
        assertFalse(UserController.isUserSignedIn());

        Activity hub = myFeed(main.get());
        Activity screen = open(hub, R.id.email_login_button, LoginActivity.class);
        assertEquals(screen.getString(R.string.error_username_empty), login(screen, "", "secret1"));
        assertEquals(screen.getString(R.string.invalid_email), login(screen, "reader", "secret1"));
        // A wrong password must raise some toast, whatever its text, and leave the screen open
        // with the user signed out.
        assertNotNull(login(screen, email, "wrong-password"));
        assertFalse(screen.isFinishing());
        assertFalse(UserController.isUserSignedIn());

        assertNull(login(screen, email, "secret1"));
        assertTrue(NewsDriver.await(screen::isFinishing, NewsDriver.WAIT_MS));
        assertTrue(UserController.isUserSignedIn());
        assertEquals(email, UserController.getUserPreference(screen).getEmail());
    }

    @Test
    public void forgotPasswordSendsTheResetRequest() throws Exception {
        String email = registerNewUser(main.get());
        UserController.setUserInformation(main.get(), null);
        Activity screen = open(myFeed(main.get()), R.id.email_login_button, LoginActivity.class);
        // The forgot-password link shows the e-mail field and the submit button inside the login
        // screen; the request is checked through the addresses GSAPI recorded as reset.
        screen.findViewById(R.id.forgotPassworTextView).performClick();
        NewsDriver.settle(300);
        ((TextView) screen.findViewById(R.id.email_forgot_editText)).setText(email);
        ShadowToast.reset();
        screen.findViewById(R.id.submitButton).performClick();
        NewsDriver.settle(500);
        assertTrue(GSAPI.getInstance().getPasswordResets().contains(email));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialLoginSignsInAndAConflictingAccountIsLinkedWithItsPassword() throws Exception {
        // The first sign-in uses a fresh address, so the provider user matches no account and is
        // signed in directly, with no dialog.
        GSObject user = new GSObject();
        String fresh = email();
        user.put("email", fresh);
        user.put("firstName", "Social");
        GSAPI.getInstance().setProviderUser("facebook", user);
        Activity hub = myFeed(main.get());
        hub.findViewById(R.id.facebook_button).performClick();
        NewsDriver.settle(500);
        assertTrue(NewsDriver.await(UserController::isUserSignedIn, NewsDriver.WAIT_MS));
        assertEquals(fresh, UserController.getUserPreference(hub).getEmail());
        GSAPI.getInstance().setProviderUser("facebook", null);
        UserController.setUserInformation(main.get(), null);

        // The second run reuses an address registered with a password, so the googleplus user
        // conflicts with it and a LinkAccount dialog fragment titled with that address appears.
        // Entering the account's password and accepting signs the user in.
        String email = registerNewUser(main.get());
        UserController.setUserInformation(main.get(), null);
        GSObject twin = new GSObject();
        twin.put("email", email);
        twin.put("firstName", "Twin");
        GSAPI.getInstance().setProviderUser("googleplus", twin);
        hub = myFeed(main.get());
        hub.findViewById(R.id.google_button).performClick();
        NewsDriver.settle(800);
        android.app.DialogFragment link = (android.app.DialogFragment) hub.getFragmentManager().findFragmentByTag("LinkAccount");
        assertNotNull(link);
        android.app.Dialog dialog = link.getDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.link_title_txt)).getText().toString().contains(email));
        ((TextView) dialog.findViewById(R.id.password_txt)).setText("secret1");
        dialog.findViewById(R.id.login_accept).performClick();
        assertTrue(NewsDriver.await(UserController::isUserSignedIn, NewsDriver.WAIT_MS));
        assertEquals(email, UserController.getUserPreference(hub).getEmail());
        // a social user's UID is the MD5 of the e-mail
        assertEquals(Utils.encryptMD5(email), UserController.getUserPreference(hub).getUID());
        // GSAPI is reached through getInstance, so the provider user is cleared once used.
        GSAPI.getInstance().setProviderUser("googleplus", null);
    }

    @Test
    public void signedInMyFeedOpensThePersonalFeed() throws Exception {
        // With a user signed in, the My Feed tab opens PersonalTitleActivity with its
        // personal_pager rather than the sign-in hub.
        registerNewUser(main.get());
        Activity feed = myFeed(main.get());
        assertTrue(feed instanceof PersonalTitleActivity);
        assertNotNull(feed.findViewById(R.id.personal_pager));
    }

    /** Saves a favourite through the app's SimpleDB helper, as the stand-in server keeps it. */
    private static void save(String uid, String guid, int isCollection, String mediaType, String title, String contentType) {
        // The favourite's JSON carries guid, title and contentType, and the title is what a My
        // Feed page shows. The call blocks on the returned observable, and the timeout turns a
        // store that never answers into an error after WAIT_MS instead of a hang.
        FavoritesNews favorite = new FavoritesNews();
        favorite.setUID(uid);
        favorite.setGuid(guid);
        favorite.setIsCollection(isCollection);
        favorite.setMediaType(mediaType);
        favorite.setJsonString("{\"guid\":\"" + guid + "\",\"title\":\"" + title + "\",\"contentType\":\"" + contentType + "\"}");
        AmazonSimpleDBHelper.registerFavoritesCollections(favorite)
                .timeout(NewsDriver.WAIT_MS, TimeUnit.MILLISECONDS).toBlocking().first();
    }

    /** The titles shown on a My Feed page, that page made the current one. */
    private static List<String> page(Activity feed, int position) {
        ViewPager pager = feed.findViewById(R.id.personal_pager);
        // Jumps to the page without smooth scrolling, then settles so the page's fragment has a
        // view to search. Titles are the TextViews whose id is collection_item_title, in the order
        // NewsDriver.find returns them.
        pager.setCurrentItem(position, false);
        NewsDriver.settle(300);
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        List<String> titles = new ArrayList<>();
        for (View title : NewsDriver.find(view, TextView.class)) {
            if (title.getId() == R.id.collection_item_title) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void myFeedListsOnlyTheUsersFavouritesOnTheirPagesAndOpensASavedStory() throws Exception {
        registerNewUser(main.get());
        String uid = UserController.getUserPreference(main.get()).getUID();
        // Three favourites belong to the user, one per page: the TOPIC on page 0, the article on
        // page 1 and the PROGRAMMES entry on page 2. A fourth has a different UID, and no page may
        // list it.
        save(uid, "topic-" + uid, 1, "TOPIC", "Saved topic", "collection");
        save(uid, "story-" + uid, 0, "article", "Saved story", "article");
        save(uid, "show-" + uid, 1, "PROGRAMMES", "Saved programme", "collection");
        save("other-" + uid, "theirs-" + uid, 0, "article", "Another reader's story", "article");

        Activity feed = myFeed(main.get());
        assertTrue(feed instanceof PersonalTitleActivity);
        // Favourites load asynchronously, so the test waits until page 1 shows a title before
        // comparing exact lists.
        assertTrue(NewsDriver.await(() -> !page(feed, 1).isEmpty(), NewsDriver.WAIT_MS));
        assertEquals(Collections.singletonList("Saved topic"), page(feed, 0));
        assertEquals(Collections.singletonList("Saved story"), page(feed, 1));
        assertEquals(Collections.singletonList("Saved programme"), page(feed, 2));

        // Page 1 is made current again before its RecyclerView is searched, and a click on its
        // first row must start ArticleDetailActivity.
        page(feed, 1);
        ViewPager pager = feed.findViewById(R.id.personal_pager);
        Fragment articles = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        RecyclerView list = NewsDriver.find(articles.getView(), RecyclerView.class).get(0);
        list.getChildAt(0).performClick();
        Intent story = NewsDriver.nextStarted(feed);
        assertNotNull(story);
        assertEquals(ArticleDetailActivity.class.getName(), story.getComponent().getClassName());
    }

    /** Opens the story or collection as the app does (SectionIntentController); the screen. */
    public static Activity show(Activity from, String guid, String contentType, String name) throws Exception {
        // Only guid, content type and name are set; goToArticleDetail chooses the screen, and the
        // intent it started is launched.
        News news = new News();
        news.setGuid(guid);
        news.setContentType(contentType);
        news.setName(name);
        SectionIntentController.goToArticleDetail(from, news, name);
        Activity screen = NewsDriver.launch(NewsDriver.nextStarted(from)).get();
        NewsDriver.settle(300);
        return screen;
    }

    /** Taps the screen's My Feed button, once shown, and waits until the store agrees. */
    public static void toggleFavorite(Activity screen, String guid, boolean saved) {
        // Waits until the button is shown and enabled before tapping. It must be disabled right
        // after the click and enabled again once the store call ends; only then is
        // ArticleController.isFavorite checked against the expected state.
        View button = screen.findViewById(R.id.toolbar_favorite_button);
        assertTrue(NewsDriver.await(() -> button.isShown() && button.isEnabled(), NewsDriver.WAIT_MS));
        button.performClick();
        assertFalse(button.isEnabled());
        assertTrue(NewsDriver.await(button::isEnabled, NewsDriver.WAIT_MS));
        assertEquals(saved, ArticleController.isFavorite(screen, guid).toBlocking().first());
    }

    @Test
    public void aStorySavedAndATopicFollowedShowInMyFeedAndARemovalReloadsIt() throws Exception {
        // While signed out, the story's favourite button is not shown; after registering, the same
        // story is opened again.
        Activity signedOut = show(main.get(), "aje-news-00001", "item", null);
        NewsDriver.settle(500);
        assertFalse(signedOut.findViewById(R.id.toolbar_favorite_button).isShown());
        registerNewUser(main.get());
        Activity story = show(main.get(), "aje-news-00001", "item", null);
        toggleFavorite(story, "aje-news-00001", true);
        // The saved story's toolbar title is what My Feed page 1 is expected to list.
        String title = ((TextView) story.findViewById(R.id.toolbar_title)).getText().toString();
        toggleFavorite(show(main.get(), "topic-africa", "collection", "Africa"), "topic-africa", true);

        Activity feed = myFeed(main.get());
        assertTrue(NewsDriver.await(() -> !page(feed, 1).isEmpty(), NewsDriver.WAIT_MS));
        assertEquals(Collections.singletonList(title), page(feed, 1));
        assertEquals(Collections.singletonList("Africa"), page(feed, 0));

        // Unsaving from the still-open story screen must make the already-open feed reload page 1
        // to empty, while the followed topic on page 0 stays.
        toggleFavorite(story, "aje-news-00001", false);
        assertTrue(NewsDriver.await(() -> page(feed, 1).isEmpty(), NewsDriver.WAIT_MS));
        assertEquals(Collections.singletonList("Africa"), page(feed, 0));
    }

    @Test
    public void logoutFromMoreClosesTheSessionAndClearsCookiesAndMyFeedAsksToSignInAgain() throws Exception {
        registerNewUser(main.get());
        // A cookie is set first so that the sign-out can be seen emptying the cookie store, along
        // with closing the GSAPI session.
        assertTrue(GSAPI.getInstance().isSessionOpen());
        CookieManager.getInstance().setCookie("https://accounts.example", "session=1");
        Activity more = MoreTest.openMore();
        // The More entry is found by its text. Afterwards More starts the home again, and My Feed
        // there leads back to SocialConnectActivity.
        MoreTest.click(more, "Sign in");
        assertFalse(UserController.isUserSignedIn());
        assertFalse(GSAPI.getInstance().isSessionOpen());
        assertFalse(CookieManager.getInstance().hasCookies());
        Activity home = NewsDriver.launch(NewsDriver.nextStarted(more)).get();
        assertTrue(myFeed(home) instanceof SocialConnectActivity);
    }

    @Test
    public void registrationReportsABadTokenAsAFailureAndWithoutATokenFetchesOneAndRegisters() {
        // RegisterUserGigya is built with a null argument and driven directly. The callbacks
        // append to a list that the test waits on, since outcomes may arrive after the call
        // returns.
        RegisterUserGigya register = new RegisterUserGigya(null);
        List<String> outcomes = new ArrayList<>();
        GigyaController.RegisterUserGiygaCallback callback = new GigyaController.RegisterUserGiygaCallback() {
            @Override
            public void onSuccess(User user) {
                outcomes.add("success " + user.UID);
            }

            @Override
            public void onFailed(String message) {
                outcomes.add("failed " + message);
            }
        };
        User user = new User();
        user.email = email();
        user.nickname = "Reader";
        user.password = "secret1";

        // The token bad makes finalizeRegistration report exactly one failure with the message
        // Registration error!.
        register.finalizeRegistration(user, "bad", callback);
        assertTrue(NewsDriver.await(() -> !outcomes.isEmpty(), NewsDriver.WAIT_MS));
        assertEquals(Collections.singletonList("failed Registration error!"), outcomes);

        outcomes.clear();
        // With a null token, getData fetches a token first and then registers. It fills user.UID
        // with a value other than 0 before onSuccess.
        register.getData(user, null, callback);
        assertTrue(NewsDriver.await(() -> !outcomes.isEmpty(), NewsDriver.WAIT_MS));
        assertEquals(Collections.singletonList("success " + user.UID), outcomes);
        assertNotNull(user.UID);
        assertFalse("0".equals(user.UID));

        // A token request that the service refuses is reported as a failure, not as a token.
        String services = PreferenceHelper.getStringPreference("APP_SERVICES", NewsDriver.app());
        // With APP_SERVICES removed and GSAPI re-initialised with null, the token request is
        // refused. The saved preference is then written back and GigyaController set up again for
        // later tests.
        PreferenceHelper.removeKey("APP_SERVICES", NewsDriver.app());
        GSAPI.getInstance().initialize(NewsDriver.app(), null);
        List<String> token = new ArrayList<>();
        register.getTokenGigya(new GigyaController.TokenGigyaCallback() {
            @Override
            public void onSuccess(String regToken) {
                token.add("token " + regToken);
            }

            @Override
            public void onFailed(String message) {
                token.add("failed " + message);
            }
        });
        assertTrue(NewsDriver.await(() -> !token.isEmpty(), NewsDriver.WAIT_MS));
        assertEquals(Collections.singletonList("failed Registration error!"), token);
        PreferenceHelper.saveStringPreference("APP_SERVICES", services, NewsDriver.app());
        GigyaController.instanceAljazeera();
    }
}
