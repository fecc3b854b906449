/*
 * Helpers shared by the core library tests. start() comes first, because it fills ContextCreator
 * before the server is up, and login() builds on the collectors below. Every wait funnels into
 * await, which spins the main looper through AppDriver.await until a poll gives non-null, so
 * callbacks posted to that looper get to run. Got, Replies and Outcomes match the three callback
 * kinds the RestClient methods take. Each one records what arrives and lets the test block until
 * it does.
 */
package net.telvavan.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alsatro.tv.AppDriver;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.auth.AuthData;
import net.telvavan.android.core.rest.AJPRetrofitCallback;
import net.telvavan.android.core.rest.AnswerQuizCallback;
import net.telvavan.android.core.rest.CardVotingCallback;
import net.telvavan.android.core.rest.CommentVotingCallback;
import net.telvavan.android.core.rest.DebateCardVoteCallback;
import net.telvavan.android.core.rest.GetResponseCallback;
import net.telvavan.android.core.rest.PostResponseCallback;
import net.telvavan.android.core.rest.PutResponseCallback;
import net.telvavan.android.core.rest.RestClient;
import net.telvavan.android.core.rest.RestResponse;
import net.telvavan.android.core.rest.StoryFollowingCallback;
import net.telvavan.android.core.rest.UserFollowingCallback;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Test support for the core library: starts the stand-in server and points the library at it, logs
 * a user in as a caller does, and waits for the callbacks (Retrofit posts them to the main looper).
 */
public final class CoreTestSupport {
    /**
     * Ten seconds for any one reply before the await assertion fails.
     */
    private static final long WAIT_MS = 10000;

    /**
     * Only static helpers and nested types live here, so no instances are made.
     */
    private CoreTestSupport() {
    }

    /** Fills ContextCreator with the test's application and starts the stand-in server. */
    public static ContentServer start() throws Exception {
        ContextCreator.init(RuntimeEnvironment.getApplication());
        return AppDriver.startServer();
    }

    /**
     * Logs in and keeps the session in AuthData as a caller does: the cookie from the reply, then
     * the CSRF token. Returns the reply's user.
     */
    public static JSONObject login(RestClient client, String user, String password) throws Exception {
        // One Replies serves both requests. Each await removes the oldest reply, so the login
        // reply is taken before the token request goes out.
        Replies replies = new Replies();
        client.postLoginUser(new JSONObject().put("username", user).put("password", password), replies.post());
        RestResponse login = replies.await();
        // Fails the test at once when login is refused, before the body is parsed.
        assertEquals(200, login.getResponseCode());
        JSONObject reply = new JSONObject(login.getResponse());
        // A fresh AuthData is enough: RestClientTest reads these values back through another new
        // AuthData, so the setters write shared storage rather than this instance.
        AuthData authData = new AuthData();
        // The cookie is the session name and id joined by '='; a name of S and an id of 1 give
        // S=1.
        authData.setDrupalCookie(reply.getString("session_name") + "=" + reply.getString("sessid"));
        authData.setUserUid(reply.getJSONObject("user").getString("uid"));
        client.getAccountToken(replies.get());
        // The token reply's body is stored as the token unchanged, after the cookie and uid are
        // already set.
        authData.setDrupalToken(replies.await().getResponse());
        return reply.getJSONObject("user");
    }

    /** Runs the main looper until value gives non-null, and returns that. */
    public static <T> T await(Callable<T> value) {
        // The lambda cannot assign a local, so the last polled value is kept in an
        // AtomicReference. The value that ended the wait is the one returned.
        AtomicReference<T> got = new AtomicReference<>();
        // On timeout the test fails with "no reply in time" rather than returning null.
        assertTrue("no reply in time", AppDriver.await(() -> {
            got.set(value.call());
            return got.get() != null;
        }, WAIT_MS));
        return got.get();
    }

    /** A Retrofit callback that keeps what arrives; failures still go to the library's handling. */
    public static class Got<T> extends AJPRetrofitCallback<T> {
        /**
         * Volatile, so a write from the callback is seen by the poll whichever thread makes it.
         */
        private volatile boolean done;
        private volatile T data;
        private volatile RetrofitError error;

        @Override
        public void success(T data, Response response) {
            // data is written before done, so once done reads true, data already holds the result.
            this.data = data;
            done = true;
        }

        @Override
        public void failure(RetrofitError error) {
            this.error = error;
            done = true;
            // The base class still handles the failure, so the library's own reaction, such as the
            // toast the callback tests check, happens too.
            super.failure(error);
        }

        public T await() {
            // done ? true : null turns the flag into the non-null value await waits for. A success
            // that carries null data returns null.
            CoreTestSupport.await(() -> done ? true : null);
            if (error != null) {
                // A failed request fails the test, with Retrofit's error as the cause.
                throw new AssertionError("request failed: " + error.getMessage(), error);
            }
            return data;
        }

        public RetrofitError awaitError() {
            CoreTestSupport.await(() -> done ? true : null);
            // The opposite case: a request that succeeds fails the test here.
            assertNotNull("the request did not fail", error);
            return error;
        }
    }

    /** Collects the RestResponses of the generic GET, POST and PUT calls. */
    public static class Replies {
        /**
         * Synchronized because callbacks add while the poll removes. Replies are consumed oldest
         * first.
         */
        private final List<RestResponse> got = Collections.synchronizedList(new ArrayList<RestResponse>());

        public PostResponseCallback post() {
            return new PostResponseCallback() {
                @Override
                protected void onDataReceived(RestResponse response) {
                    got.add(response);
                }
            };
        }

        public PutResponseCallback put() {
            return new PutResponseCallback() {
                @Override
                protected void onDataReceived(RestResponse response) {
                    got.add(response);
                }
            };
        }

        public GetResponseCallback get() {
            // GetResponseCallback is implemented by a method reference, so each reply is simply
            // appended.
            return got::add;
        }

        public RestResponse await() {
            // Removes and returns the oldest reply. A reply that is never taken waits for the next
            // await, so tests must take replies in the order they arrive.
            return CoreTestSupport.await(() -> got.isEmpty() ? null : got.remove(0));
        }
    }

    /** Records the outcome callbacks of the action calls as "what ok argument" lines. */
    public static class Outcomes implements CardVotingCallback, CommentVotingCallback, DebateCardVoteCallback,
            AnswerQuizCallback, StoryFollowingCallback, UserFollowingCallback {
        /**
         * Each line is the kind, the success flag and the id; a successful vote on comment 502
         * gives "comment true 502".
         */
        private final List<String> got = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Oldest outcome first, as in Replies.
         */
        public String await() {
            return CoreTestSupport.await(() -> got.isEmpty() ? null : got.remove(0));
        }

        @Override
        public void onCardVotingResponse(boolean successful, String nid) {
            got.add("card " + successful + " " + nid);
        }

        @Override
        public void onCommentVotingResponse(boolean successful, String cid) {
            got.add("comment " + successful + " " + cid);
        }

        @Override
        public void onCommentInappropriateResponse(boolean successful, String cid) {
            got.add("inappropriate " + successful + " " + cid);
        }

        @Override
        public void onDebateVotingResponse(boolean successful, int chid) {
            got.add("debate " + successful + " " + chid);
        }

        @Override
        public void onAnswerQuizResponse(boolean successful, String nid) {
            got.add("quiz " + successful + " " + nid);
        }

        @Override
        public void onStoryFollowingAddResponse(boolean status, String nid) {
            got.add("follow story " + status + " " + nid);
        }

        @Override
        public void onStoryFollowingRemoveResponse(boolean status, String nid) {
            got.add("unfollow story " + status + " " + nid);
        }

        @Override
        public void onUserFollowingAddResponse(boolean status, String uid) {
            got.add("follow user " + status + " " + uid);
        }

        @Override
        public void onUserFollowingRemoveResponse(boolean status, String uid) {
            got.add("unfollow user " + status + " " + uid);
        }
    }
}
