/*
 * Drives the core library end to end as an app would. It logs in, stores the session cookie, user
 * id and CSRF token in AuthData, fetches the first page of trending cards, prints one card's
 * comments before and after adding a comment, and follows that card's first story. Every request
 * is asynchronous: each callback stores its result in an AtomicReference, and waitFor pumps the
 * main looper until the value is set. A server is started in-process only when the alsatro.server
 * property is unset, and the finally block stops it.
 */
package net.telvavan.example;

import android.app.Application;

import com.alsatro.tv.AppDriver;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.ContextCreator;
import net.telvavan.android.core.auth.AuthData;
import net.telvavan.android.core.model.CardInfo;
import net.telvavan.android.core.model.CommentInfo;
import net.telvavan.android.core.rest.AJPApiContainer;
import net.telvavan.android.core.rest.AJPRetrofitCallback;
import net.telvavan.android.core.rest.GetResponseCallback;
import net.telvavan.android.core.rest.PostResponseCallback;
import net.telvavan.android.core.rest.RestClient;
import net.telvavan.android.core.rest.RestResponse;
import net.telvavan.android.core.rest.StoryFollowingCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

/**
 * The core library used as an app would, against the stand-in server (or the one that
 * -Dalsatro.server names): logs in, reads a page of cards and a card's comments, adds a comment and
 * follows a story, printing what came back. Not matched by surefire's default includes; run it with
 * {@code mvn -pl tv test -Dtest=CoreExample}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreExample {
    /**
     * Upper limit in milliseconds for each waitFor; past it the run fails with an AssertionError.
     */
    private static final long WAIT_MS = 10000;

    @Test
    public void run() throws Exception {
        // Null when the property names another server, so nothing is stopped at the end.
        ContentServer server = System.getProperty("alsatro.server") == null ? AppDriver.startServer() : null;
        // The application is registered before any client or AuthData is built.
        ContextCreator.init(RuntimeEnvironment.getApplication());
        try {
            RestClient client = new RestClient(AJPBuildConfig.AJP_BASE_URL);
            AuthData authData = new AuthData();

            // Log in, keep the session cookie, then fetch the CSRF token that writes need.
            AtomicReference<RestResponse> reply = new AtomicReference<>();
            client.postLoginUser(new JSONObject().put("username", "amal").put("password", "amal-pass"),
                    new PostResponseCallback() {
                        @Override
                        protected void onDataReceived(RestResponse response) {
                            reply.set(response);
                        }
                    });
            // The login reply is JSON with session_name, sessid and a user object that holds uid
            // and screenName.
            JSONObject login = new JSONObject(waitFor(reply).getResponse());
            // The cookie is name=value, so a session_name of SESS and a sessid of abc give
            // SESS=abc.
            authData.setDrupalCookie(login.getString("session_name") + "=" + login.getString("sessid"));
            authData.setUserUid(login.getJSONObject("user").getString("uid"));
            System.out.println("Logged in as " + login.getJSONObject("user").getString("screenName")
                    + " (uid " + authData.getUserUid() + ")");
            // The cast picks the GetResponseCallback overload for the method reference. The same
            // reply reference can be reused because waitFor cleared it.
            client.getAccountToken((GetResponseCallback) reply::set);
            authData.setDrupalToken(waitFor(reply).getResponse());

            // The first page of trending cards, the most voted first.
            AtomicReference<AJPApiContainer<CardInfo>> cards = new AtomicReference<>();
            // Only success is overridden, so a failed request leaves cards null and waitFor times
            // out.
            client.getTrendingCards(0, null, new AJPRetrofitCallback<AJPApiContainer<CardInfo>>() {
                @Override
                public void success(AJPApiContainer<CardInfo> page, Response response) {
                    cards.set(page);
                }
            });
            AJPApiContainer<CardInfo> page = waitFor(cards);
            // Counts pages of ten items, rounding up: 23 items give (23 + 9) / 10 = 3.
            System.out.println("Trending cards, page 1 of " + (page.getPagingInfo().getItemsTotal() + 9) / 10 + ":");
            for (CardInfo card : page.getItems()) {
                System.out.println("  " + card.getNid() + " " + card.getTitle() + " (" + card.getVoteCount()
                        + " votes, " + card.getCommentCount() + " comments, " + card.getHashtag() + ")");
            }

            // The comments of the first card that has some, a new one, and the comments again.
            CardInfo commented = page.getItems().get(0);
            // The first card with comments is chosen, or the first card if none has any. The count
            // is compared as the string "0".
            for (CardInfo item : page.getItems()) {
                if (!"0".equals(item.getCommentCount())) {
                    commented = item;
                    break;
                }
            }
            // An effectively final copy, so the anonymous callbacks below can use it.
            CardInfo card = commented;
            printComments(client, card);
            AtomicReference<Response> added = new AtomicReference<>();
            // Response is both the body type and the raw response, so success receives it twice
            // and keeps the first.
            client.addComment(card.getNid(), "Thanks for the map.", new AJPRetrofitCallback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    added.set(response);
                }
            });
            // The reply is shown by its HTTP status, and the comments are then printed again to
            // include the new one.
            System.out.println("Added a comment: HTTP " + waitFor(added).getStatus());
            printComments(client, card);

            // Follow the card's story.
            String stack = card.getCardStacks().get(0).getStackNid();
            AtomicReference<String> followed = new AtomicReference<>();
            // The story followed is the nid of the card's first stack. Only the add callback
            // reports, so the remove callback stays empty.
            client.addStoryFollowing(stack, new StoryFollowingCallback() {
                @Override
                public void onStoryFollowingAddResponse(boolean status, String nid) {
                    followed.set("Followed story " + nid + " (" + card.getHashtag() + "): " + status);
                }

                @Override
                public void onStoryFollowingRemoveResponse(boolean status, String nid) {
                }
            });
            System.out.println(waitFor(followed));
        } finally {
            // Stops a server only when this run started it.
            if (server != null) {
                server.stop();
            }
        }
    }

    /**
     * Fetches page 0 of a card's comments, blocks in waitFor until they arrive, and prints the
     * screen name, text and vote count of each.
     */
    private static void printComments(RestClient client, CardInfo card) {
        AtomicReference<AJPApiContainer<CommentInfo>> comments = new AtomicReference<>();
        client.getComments(0, null, card.getNid(), new AJPRetrofitCallback<AJPApiContainer<CommentInfo>>() {
            @Override
            public void success(AJPApiContainer<CommentInfo> page, Response response) {
                comments.set(page);
            }
        });
        System.out.println("Comments on \"" + card.getTitle() + "\":");
        for (CommentInfo comment : waitFor(comments).getItems()) {
            System.out.println("  " + comment.getScreenName() + ": " + comment.getComment()
                    + " (" + comment.getVoteCount() + " votes)");
        }
    }

    /** Runs the main looper, where the library's callbacks arrive, until the value is there. */
    private static <T> T waitFor(AtomicReference<T> value) {
        // AppDriver.await gets the condition and the time limit; false means the time ran out.
        if (!AppDriver.await(() -> value.get() != null, WAIT_MS)) {
            throw new AssertionError("no reply in time");
        }
        // getAndSet(null) returns the value and clears the reference, so the same AtomicReference
        // can wait for the next reply.
        return value.getAndSet(null);
    }
}
