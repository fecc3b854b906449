/*
 * Exercises RestClient group by group against a content server started anew for each test, reading
 * results through the collectors from CoreTestSupport. Tests that need a session log in first,
 * then check both the outcome callback and what a later read returns, so each write is confirmed
 * by a GET. Results are compared as id lists built by ids(), which keeps list order, so the
 * asserts also pin the server's ordering.
 */
package net.telvavan.android.core.rest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.CoreTestSupport;
import net.telvavan.android.core.CoreTestSupport.Got;
import net.telvavan.android.core.CoreTestSupport.Outcomes;
import net.telvavan.android.core.CoreTestSupport.Replies;
import net.telvavan.android.core.auth.AuthData;
import net.telvavan.android.core.model.AJPProfileInfo;
import net.telvavan.android.core.model.AJPUserCommentItemInfo;
import net.telvavan.android.core.model.AJPUserItemInfo;
import net.telvavan.android.core.model.ActivityFeedItemInfo;
import net.telvavan.android.core.model.BundleInfo;
import net.telvavan.android.core.model.CardInfo;
import net.telvavan.android.core.model.CategoryInfo;
import net.telvavan.android.core.model.CommentInfo;
import net.telvavan.android.core.model.QuizAnswerInfo;
import net.telvavan.android.core.model.QuizAnswersInfo;
import net.telvavan.android.core.model.StackInfo;
import net.telvavan.android.core.model.VideoInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Each group of RestClient calls against the stand-in server, through the library's callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestClientTest {
    private ContentServer server;
    private RestClient client;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.start();
        client = new RestClient(AJPBuildConfig.AJP_BASE_URL);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stacksAndCardsComeInPages() {
        Got<AJPApiContainer<StackInfo>> latest = new Got<>();
        client.getLatest(0, null, latest);
        List<StackInfo> stacks = latest.await().getItems();
        // Latest stacks come highest id first.
        assertEquals(asList("103", "102", "101"), ids(stacks, StackInfo::getNid));
        // The card count is a string; stack 101 holds five cards.
        assertEquals("5", stacks.get(2).getCardCount());

        Got<StackInfo> stack = new Got<>();
        client.getStack("102", stack);
        assertEquals(asList("206", "207", "208", "209"), ids(stack.await().getCardInfos(), CardInfo::getNid));

        Got<CardInfo> quiz = new Got<>();
        client.getCard("207", quiz);
        assertEquals("How long is a term?", quiz.await().getQuizInfo().getQuestions().get(1).getTitle());
        // A card read back gives a null correct-answer flag on its alternatives.
        assertNull(quiz.await().getQuizInfo().getQuestions().get(1).getAlternatives().get(0).getIsCorrectAnswer());

        Got<AJPApiContainer<CardInfo>> hot = new Got<>();
        client.getTrendingCards(0, null, hot);
        // The first trending page holds 10 of 12 cards, and its next page is "1".
        assertEquals(asList("203", "201", "206", "205", "212", "211", "210", "209", "208", "207"),
                ids(hot.await().getItems(), CardInfo::getNid));
        assertEquals(12, hot.await().getPagingInfo().getItemsTotal());
        assertEquals("1", hot.await().getPagingInfo().getNextPage());
        Got<AJPApiContainer<CardInfo>> hotEnd = new Got<>();
        // The landmark from page one goes with page 1 to continue the same listing. The last page
        // holds the remaining 2 and has no next page.
        client.getTrendingCards(1, hot.await().getPagingInfo().getRequestLandmark(), hotEnd);
        assertEquals(asList("204", "202"), ids(hotEnd.await().getItems(), CardInfo::getNid));
        assertNull(hotEnd.await().getPagingInfo().getNextPage());

        Got<AJPApiContainer<CardInfo>> videos = new Got<>();
        client.getVideoCards(0, null, videos);
        // Video cards are compared by their BC video id rather than by nid.
        assertEquals(asList("7003", "7002", "7001"), ids(videos.await().getItems(), CardInfo::getBCVideoId));
    }

    @Test
    public void shelvesBundlesVideosTermsAndTracker() {
        Got<AJPApiContainer<CategoryInfo>> shelves = new Got<>();
        client.getCategories(shelves);
        List<CategoryInfo> rows = shelves.await().getItems();
        // The shelf rows come typed carousel, video and bundle, in that order.
        assertEquals(asList("carousel", "video", "bundle"), ids(rows, CategoryInfo::getType));
        // The video row reports 3 in total but returns 2 items, so getItemsTotal counts beyond
        // what the row holds.
        assertEquals(3, rows.get(1).getItemsTotal());
        assertEquals(asList("7003", "7002"), ids((List<VideoInfo>) rows.get(1).getItems(), VideoInfo::getId));
        BundleInfo firstBundle = (BundleInfo) rows.get(2).getItems().get(0);
        // A bundle's items are videos, cast as VideoInfo.
        assertEquals("7001", ((VideoInfo) firstBundle.getItems().get(0)).getId());

        Got<CategoryInfo> shelf = new Got<>();
        client.getShelf("9002", shelf);
        // A single shelf fetched by id returns 3 items.
        assertEquals(3, shelf.await().getItems().size());

        Got<BundleInfo> bundle = new Got<>();
        client.getBundle("8002", bundle);
        assertEquals(asList("7002", "7003"), ids((List<VideoInfo>) bundle.await().getItems(), VideoInfo::getId));

        Got<VideoInfo> video = new Got<>();
        client.getVideo("7001", video);
        assertEquals(9, video.await().getReactions().getSadMeta().getTotal());
        assertEquals("Amal", video.await().getCredits().get(0).getFirstName());
        assertEquals("Hard to watch.", video.await().getComments().get(0).getCommentContent());

        Replies replies = new Replies();
        client.getTerms("terms", replies.get());
        // The terms body arrives as raw text through the generic GET, and only a substring is
        // checked.
        assertTrue(replies.await().getResponse().contains("Terms of use"));

        Map<String, String> event = Collections.singletonMap("event", "video_view");
        List<Integer> tracked = Collections.synchronizedList(new ArrayList<Integer>());
        // A plain ResponseCallback records the status, or -1 on failure, so a failed send would
        // show as [-1] below.
        client.logBrightcoveEvent(event, new ResponseCallback() {
            @Override
            public void success(Response response) {
                tracked.add(response.getStatus());
            }

            @Override
            public void failure(RetrofitError error) {
                tracked.add(-1);
            }
        });
        CoreTestSupport.await(() -> tracked.isEmpty() ? null : true);
        assertEquals(asList(204), tracked);
        // The server recorded exactly the one map that was sent.
        assertEquals(asList(event), server.trackerEvents());
    }

    @Test
    public void commentsAreListedAddedVotedAndFlagged() throws Exception {
        // Logs in first so the comment, the vote and the flag are made by a signed-in user.
        CoreTestSupport.login(client, "amal", "amal-pass");
        Got<Response> added = new Got<>();
        client.addComment("201", "Wells need guards.", added);
        assertEquals(200, added.await().getStatus());

        Outcomes outcomes = new Outcomes();
        client.postCommentVoting("502", outcomes);
        assertEquals("comment true 502", outcomes.await());
        client.postCommentInappropriate("502", outcomes);
        assertEquals("inappropriate true 502", outcomes.await());

        Got<AJPApiContainer<CommentInfo>> comments = new Got<>();
        client.getComments(0, null, "201", comments);
        List<CommentInfo> items = comments.await().getItems();
        // The comment just added is listed first.
        assertEquals(asList("Wells need guards.", "Our village lost its well last year.", "The map says it all."),
                ids(items, CommentInfo::getComment));
        assertEquals("amal", items.get(0).getScreenName());
        assertEquals("1", items.get(1).getVoteCount());
        assertTrue(items.get(1).getHasVoted() && items.get(1).getVotedInappropriate());
    }

    @Test
    public void userRowsFromAFeedItemOrCommentWithoutTheExternalFlag() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Gson builds the models straight from JSON that has no external flag, and both
        // AJPUserItemInfo constructors must then report false.
        ActivityFeedItemInfo feed = gson.fromJson("{\"userId\":1,\"image\":{\"image\":\"a.png\"}}",
                ActivityFeedItemInfo.class);
        assertFalse(new AJPUserItemInfo(feed).isImageExternal());
        CommentInfo comment = gson.fromJson("{\"uid\":\"2\",\"comment\":\"Hello\"}", CommentInfo.class);
        assertFalse(new AJPUserItemInfo(comment).isImageExternal());
    }

    @Test
    public void multipartUploadReports503WhenTheServerIsGone() {
        // The server is stopped before the upload, so the generic POST reports 503.
        server.stop();
        Replies replies = new Replies();
        client.sendPostMultipartRequest("/v2/account/update-picture",
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), replies.post());
        assertEquals(503, replies.await().getResponseCode());
    }

    @Test
    public void cardVotesPinsDebateVotesAndQuizAnswers() throws Exception {
        CoreTestSupport.login(client, "amal", "amal-pass");
        Outcomes outcomes = new Outcomes();
        // Voting and pinning both report through onCardVotingResponse, so both outcomes read
        // "card".
        client.postCardVoting("205", null, null, outcomes);
        assertEquals("card true 205", outcomes.await());
        client.postCardPinning("201", null, null, outcomes);
        assertEquals("card true 201", outcomes.await());
        Got<CardInfo> voted = new Got<>();
        client.getCard("205", voted);
        assertTrue(voted.await().getHasVoted());
        assertEquals("2", voted.await().getVoteCount());
        Got<AJPApiContainer<CardInfo>> pins = new Got<>();
        client.getCardLikes(0, null, "1", pins);
        // User 1's likes list 206 before 205.
        assertEquals(asList("206", "205"), ids(pins.await().getItems(), CardInfo::getNid));

        client.postDebateCardVote("206", 1, outcomes);
        // The debate outcome carries the chosen option id, 1, rather than the card id.
        assertEquals("debate true 1", outcomes.await());
        Got<CardInfo> debate = new Got<>();
        client.getCard("206", debate);
        assertEquals(1, debate.await().getUserVoteId());
        assertEquals(2, debate.await().getDebateOptionInfo().get(0).getOptionVoteCount());

        // answers(301, 11, 302, 14) gives question 301 alternative 11 and question 302 alternative
        // 14, which reports true. Alternative 99 for question 301 reports false.
        client.answerQuiz("207", answers(301, 11, 302, 14), outcomes);
        assertEquals("quiz true 207", outcomes.await());
        client.answerQuiz("207", answers(301, 99), outcomes);
        assertEquals("quiz false 207", outcomes.await());

        Got<AJPApiContainer<ActivityFeedItemInfo>> activity = new Got<>();
        client.getActivities(0, null, "1", activity);
        // The newest activity is the like on card 205 from above.
        assertEquals("my_activity_card_like", activity.await().getItems().get(0).getType());
        assertEquals(205, activity.await().getItems().get(0).getCardId());
    }

    @Test
    public void storiesUsersFriendsRecommendationsAndSearch() throws Exception {
        CoreTestSupport.login(client, "amal", "amal-pass");
        Outcomes outcomes = new Outcomes();
        client.addStoryFollowing("103", outcomes);
        assertEquals("follow story true 103", outcomes.await());
        client.removeStoryFollowing("101", outcomes);
        assertEquals("unfollow story true 101", outcomes.await());
        Got<AJPApiContainer<StackInfo>> stories = new Got<>();
        client.getUserStories("1", 0, null, stories);
        // After following 103 and unfollowing 101, only 103 is listed.
        assertEquals(asList("103"), ids(stories.await().getItems(), StackInfo::getNid));

        client.addUserFollowing("3", outcomes);
        assertEquals("follow user true 3", outcomes.await());
        // After the follow above, user 1 follows 2 and 3, and user 3 is followed by 1 and 2.
        assertEquals(asList("2", "3"), users(c -> client.getFollowing("following", null, "1", 0, c)));
        assertEquals(asList("1", "2"), users(c -> client.getFollowing("followers", null, "3", 0, c)));
        assertEquals(asList("2", "3"), users(client::getFriends));
        // Recommendations leave out followed users: 3 drops out while followed and returns after
        // the unfollow.
        assertEquals(asList("4"), users(c -> client.getRecommended(0, null, "", c)));
        assertEquals(asList("3"), users(c -> client.findPeople(0, null, "sal", c)));
        client.removeUserFollowing("3", outcomes);
        assertEquals("unfollow user true 3", outcomes.await());
        assertEquals(asList("3", "4"), users(c -> client.getRecommended(0, null, "", c)));
    }

    @Test
    public void accountIsCheckedCreatedLoggedInUpdatedAndReset() throws Exception {
        assertTrue(checkUser("email", "amal@example.org"));
        // The screen name is free until the account below is created.
        assertFalse(checkUser("screenName", "nadia"));
        Replies replies = new Replies();
        client.postNewAccount(new JSONObject().put("email", "nadia@example.org").put("password", "nadia-pass")
                .put("firstName", "Nadia").put("lastName", "Omari").put("screenName", "nadia"), replies.post());
        assertEquals(200, replies.await().getResponseCode());
        assertTrue(checkUser("screenName", "nadia"));

        String uid = CoreTestSupport.login(client, "nadia@example.org", "nadia-pass").getString("uid");
        AuthData authData = new AuthData();
        // A fresh AuthData sees the cookie that login stored.
        assertTrue(authData.getDrupalCookie().startsWith("SESSstandin="));
        client.updateAccount(new JSONObject().put("biography", "New here."), replies.put());
        assertEquals(200, replies.await().getResponseCode());
        Got<AJPProfileInfo> profile = new Got<>();
        client.getAJPUserProfile(uid, profile);
        assertEquals("New here.", profile.await().getProfileBio());
        assertEquals("nadia", profile.await().getScreenName());

        Got<AJPApiContainer<AJPUserCommentItemInfo>> comments = new Got<>();
        // getUserComments takes the landmark before the page number, unlike the other paged calls.
        client.getUserComments("1", null, 0, comments);
        assertEquals("Election week", comments.await().getItems().get(0).getStackTitle());

        // After the reset, fresh instances read null, and an update is refused with 403.
        authData.resetUserInfo();
        assertNull(new AuthData().getDrupalCookie());
        assertNull(new AuthData().getUserUid());
        client.updateAccount(new JSONObject().put("biography", "Gone."), replies.put());
        assertEquals(403, replies.await().getResponseCode());
    }

    private boolean checkUser(String key, String value) {
        Got<JsonElement> check = new Got<>();
        client.checkUser(Collections.singletonMap(key, value), check);
        // The reply is a JSON object with a boolean field exists.
        return check.await().getAsJsonObject().get("exists").getAsBoolean();
    }

    /**
     * Lets users() take a lambda or method reference for each of the user-list calls.
     */
    private interface UserCall {
        void call(Got<AJPApiContainer<AJPUserItemInfo>> callback);
    }

    /**
     * Returns the uids in reply order.
     */
    private static List<String> users(UserCall call) {
        Got<AJPApiContainer<AJPUserItemInfo>> users = new Got<>();
        call.call(users);
        return ids(users.await().getItems(), AJPUserItemInfo::getUid);
    }

    /** Pairs of question nid and alternative id. */
    private static QuizAnswersInfo answers(int... pairs) {
        QuizAnswersInfo answers = new QuizAnswersInfo();
        // Reads the arguments two at a time; answers(301, 99) makes one answer.
        for (int i = 0; i < pairs.length; i += 2) {
            QuizAnswerInfo answer = new QuizAnswerInfo();
            answer.setQuestionNid(pairs[i]);
            answer.setAlternativesId(pairs[i + 1]);
            answers.addQuizAnswerInfo(answer);
        }
        return answers;
    }

    /**
     * Package-private so AJPListLoadHandlerTest can reuse it. The ids keep the order of the input.
     */
    static <T> List<String> ids(List<T> items, Function<T, String> id) {
        List<String> ids = new ArrayList<>();
        for (T item : items) {
            ids.add(id.apply(item));
        }
        return ids;
    }
}
