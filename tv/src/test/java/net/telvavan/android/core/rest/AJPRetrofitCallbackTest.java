/*
 * Walks one RestClient through a series of failing requests and checks the toast each one leaves.
 * 403 and 401 share the forbidden text, 400 and 406 each have their own, a 404 shows none, and a
 * stopped server gives a network error with the no-response text. Calls through Got expose the
 * Retrofit error. Generic calls through Replies report the HTTP code in a RestResponse, with 503
 * in the no-connection case. All steps share one server and one client, so stopping the server has
 * to come last.
 */
package net.telvavan.android.core.rest;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.CoreTestSupport;
import net.telvavan.android.core.CoreTestSupport.Got;
import net.telvavan.android.core.CoreTestSupport.Replies;
import net.telvavan.android.core.R;
import net.telvavan.android.core.model.CardInfo;
import net.telvavan.android.core.model.StackInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** A failed request shows the core's message for its HTTP status; the generic calls also report it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AJPRetrofitCallbackTest {

    @Test
    public void failuresShowTheMessageForTheirStatus() throws Exception {
        ContentServer server = CoreTestSupport.start();
        RestClient client = new RestClient(AJPBuildConfig.AJP_BASE_URL);

        Got<Response> comment = new Got<>();
        // No login has been done, so adding a comment is refused with 403.
        client.addComment("201", "Not signed in.", comment);
        assertEquals(403, comment.awaitError().getResponse().getStatus());
        assertEquals(message(R.string.dialog_message_forbidden), ShadowToast.getTextOfLatestToast());

        Replies replies = new Replies();
        // An email without a password is a bad request.
        client.postNewAccount(new JSONObject().put("email", "x@example.org"), replies.post());
        assertEquals(400, replies.await().getResponseCode());
        assertEquals(message(R.string.dialog_message_bad_request), ShadowToast.getTextOfLatestToast());

        // An email that RestClientTest shows as already existing is refused with 406.
        client.postNewAccount(new JSONObject().put("email", "amal@example.org").put("password", "p")
                .put("screenName", "amal2"), replies.post());
        assertEquals(406, replies.await().getResponseCode());
        assertEquals(message(R.string.dialog_message_request_not_accepted), ShadowToast.getTextOfLatestToast());

        client.postLoginUser(new JSONObject().put("username", "amal").put("password", "wrong"), replies.post());
        assertEquals(401, replies.await().getResponseCode());
        assertEquals(message(R.string.dialog_message_forbidden), ShadowToast.getTextOfLatestToast());

        // The toast record is cleared so the zero count below proves the 404 showed none.
        ShadowToast.reset();
        Got<CardInfo> missing = new Got<>();
        client.getCard("999", missing);
        assertEquals(404, missing.awaitError().getResponse().getStatus());
        assertEquals(0, ShadowToast.shownToastCount());

        // Once the server is stopped there is no HTTP status. The Got call sees the NETWORK kind,
        // while the generic call reports 503.
        server.stop();
        Got<AJPApiContainer<StackInfo>> latest = new Got<>();
        client.getLatest(0, null, latest);
        assertEquals(RetrofitError.Kind.NETWORK, latest.awaitError().getKind());
        assertEquals(message(R.string.dialog_message_no_response_received), ShadowToast.getTextOfLatestToast());
        client.getAccountToken(replies.get());
        assertEquals(503, replies.await().getResponseCode());
    }

    /**
     * Reads the resource string the app shows, so the asserts follow the text for the current
     * locale.
     */
    private static String message(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
