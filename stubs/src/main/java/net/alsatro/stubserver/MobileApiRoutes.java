/*
 * Handles every request in one synchronized serve call, so the shared in-memory data, sessions,
 * pictures and activities change one request at a time. serve turns method and path into a route
 * key, with a segment after v2/{name}/ that starts with a digit replaced by *. It checks the
 * cookie session and CSRF token on writes other than login and sign-up, then dispatches; account
 * reads go to serveAccount and remaining POSTs to serveAction. Replies are fresh JSON built by the
 * view methods with counts derived on each call, lists pass through page, and unmatched routes get
 * 404.
 */
package net.alsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the platform's mobile API (the calls of the core library's RestClient): /v2/...,
 * /services/session/token and /tracker; any other path not taken by another group gets 404. It
 * works on the data of /stubserver/mobile.json, loaded once per server and changed in memory.
 * <ul>
 * <li>Lists answer {"items": [...], "paging": {itemsTotal, page, pagerMax, nextPage,
 * requestLandmark}} for the query page (from 0) and pageSize (10). The first page's landmark is
 * the server time in epoch seconds; later pages that send it back leave out what was created after
 * it, so pages do not shift when comments are added.</li>
 * <li>Login (POST /v2/account/login with {"username": email or screen name, "password"}) answers
 * {"sessid", "session_name", "user"} and sets the cookie session_name=sessid. GET
 * /services/session/token gives that session's CSRF token as text. Every other POST and PUT needs
 * the cookie (else 403) and the token as X-CSRF-Token (else 401); the session's user is the one
 * who votes, follows, comments and answers.</li>
 * <li>Errors have no body: 400 bad input, 404 unknown id, 406 email or screen name taken.</li>
 * </ul>
 */
class MobileApiRoutes extends Routes {

    static final String SESSION_NAME = "SESSstandin";
    private static final String[] ACCOUNT_FIELDS =
            {"email", "password", "firstName", "lastName", "screenName", "biography", "smsNo"};

    private final JsonObject data;
    /** sessid -> {uid, CSRF token} */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** Activity stream entries, newest last; "owner" is the uid whose stream shows it. */
    private final List<JsonObject> activities = new ArrayList<>();
    /** The query parameters of each GET /tracker, in arrival order. */
    final List<Map<String, String>> trackerEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int nextId = 1000;

    MobileApiRoutes(String baseUrl) {
        super("/", baseUrl);
        try {
            data = json("mobile.json").getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    boolean answers(String method) {
        return "GET".equals(method) || "POST".equals(method) || "PUT".equals(method);
    }

    @Override
    synchronized void serve(HttpExchange ex, String path) throws IOException {
        String[] p = path.replaceAll("/+$", "").split("/");
        String route = ex.getRequestMethod() + " " + path.replaceAll("/+$", "").replaceFirst("^v2/(\\w+)/[0-9][^/]*", "v2/$1/*");
        String[] session = session(ex);
        JsonObject me = session == null ? null : find("users", "uid", session[0]);
        boolean write = !ex.getRequestMethod().equals("GET")
                && !route.equals("POST v2/account/login") && !route.equals("POST v2/account");
        if (write && me == null) {
            sendError(ex, 403);
            return;
        }
        if (write && !session[1].equals(ex.getRequestHeaders().getFirst("X-CSRF-Token"))) {
            sendError(ex, 401);
            return;
        }
        String id = p.length > 2 ? p[2] : null;
        String uid = me == null ? null : str(me, "uid");
        switch (route) {
            case "GET services/session/token":
                send(ex, 200, "text/plain; charset=utf-8",
                        (session == null ? UUID.randomUUID().toString() : session[1]).getBytes(StandardCharsets.UTF_8));
                return;
            case "GET tracker":
                trackerEvents.add(queryMap(ex));
                ex.sendResponseHeaders(204, -1);
                return;
            case "GET v2/cards": {
                List<JsonObject> cards = list("cards");
                String filter = q(ex, "filter");
                if ("video_card".equals(filter)) {
                    cards.removeIf(c -> !"video_card".equals(str(c, "type")));
                }
                sortByNewest(cards, "created");
                if ("hot".equals(filter)) {
                    cards.sort(Comparator.comparingInt((JsonObject c) -> pinCount(str(c, "nid"))).reversed());
                }
                sendJson(ex, page(ex, views(cards, c -> cardView(c, uid)), "created"));
                return;
            }
            case "GET v2/cards/*":
                if ("tvos".equals(q(ex, "platform"))) {
                    sendFound(ex, find("videos", "id", id) == null ? null : videoView(find("videos", "id", id)));
                } else {
                    sendFound(ex, find("cards", "nid", id) == null ? null : cardView(find("cards", "nid", id), uid));
                }
                return;
            case "GET v2/cards/*/comments": {
                List<JsonObject> comments = list("comments");
                comments.removeIf(c -> !id.equals(str(c, "nid")));
                sortByNewest(comments, "created");
                sendJson(ex, page(ex, views(comments, c -> commentView(c, uid)), "created"));
                return;
            }
            case "GET v2/stacks": {
                List<JsonObject> stacks = list("stacks");
                sortByNewest(stacks, "publishing_date");
                sendJson(ex, page(ex, views(stacks, s -> stackView(s, uid, false)), "publishing_date"));
                return;
            }
            case "GET v2/stacks/*":
                sendFound(ex, find("stacks", "nid", id) == null ? null : stackView(find("stacks", "nid", id), uid, true));
                return;
            case "GET v2/shelves": {
                JsonArray shelves = new JsonArray();
                for (JsonObject shelf : list("shelves")) {
                    shelves.add(shelfView(shelf, false));
                }
                JsonObject reply = new JsonObject();
                reply.add("items", shelves);
                sendJson(ex, reply);
                return;
            }
            case "GET v2/shelves/*":
                sendFound(ex, find("shelves", "id", id) == null ? null : shelfView(find("shelves", "id", id), true));
                return;
            case "GET v2/bundles/*":
                sendFound(ex, find("bundles", "id", id) == null ? null : bundleView(find("bundles", "id", id)));
                return;
            case "GET v2/pictures/*":
                byte[] picture = pictures.get(id.replace(".png", ""));
                if (picture == null) {
                    sendError(ex, 404);
                } else {
                    send(ex, 200, "image/png", picture);
                }
                return;
            case "GET v2/site":
                sendFound(ex, data.getAsJsonObject("site").get(String.valueOf(q(ex, "p"))));
                return;
            case "GET v2/check-user": {
                boolean exists = false;
                for (String value : queryMap(ex).values()) {
                    exists |= findUser(value) != null;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("exists", exists);
                sendJson(ex, reply);
                return;
            }
            case "GET v2/my-social-friends":
                if (me == null) {
                    sendError(ex, 403);
                } else {
                    sendJson(ex, page(ex, userViews(users(me, "friends"), uid), null));
                }
                return;
            case "GET v2/recommended-users":
            case "GET v2/user-search": {
                String text = q(ex, "string") == null ? "" : q(ex, "string").toLowerCase(Locale.ROOT);
                List<JsonObject> users = list("users");
                users.removeIf(u -> !(str(u, "firstName") + " " + str(u, "lastName") + " " + str(u, "screenName"))
                        .toLowerCase(Locale.ROOT).contains(text));
                if (route.endsWith("recommended-users")) {
                    users.removeIf(u -> u == me || me != null && has(me, "following", str(u, "uid")));
                    users.sort(Comparator.comparingInt((JsonObject u) -> followers(str(u, "uid")).size()).reversed());
                }
                sendJson(ex, page(ex, userViews(users, uid), null));
                return;
            }
            case "POST v2/account/login": {
                JsonObject body = jsonBody(ex);
                JsonObject user = body == null ? null : findUser(str(body, "username"));
                if (body == null) {
                    sendError(ex, 400);
                } else if (user == null || !str(user, "password").equals(str(body, "password"))) {
                    sendError(ex, 401);
                } else {
                    String sessid = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(sessid, new String[]{str(user, "uid"), UUID.randomUUID().toString()});
                    JsonObject profile = profile(user, str(user, "uid"));
                    profile.addProperty("loginToken", UUID.randomUUID().toString());
                    JsonObject reply = new JsonObject();
                    reply.addProperty("sessid", sessid);
                    reply.addProperty("session_name", SESSION_NAME);
                    reply.add("user", profile);
                    ex.getResponseHeaders().add("Set-Cookie", SESSION_NAME + "=" + sessid + "; path=/; HttpOnly");
                    sendJson(ex, reply);
                }
                return;
            }
            case "POST v2/account": {
                JsonObject body = jsonBody(ex);
                if (body == null || str(body, "email") == null || str(body, "password") == null || str(body, "screenName") == null) {
                    sendError(ex, 400);
                } else if (findUser(str(body, "email")) != null || findUser(str(body, "screenName")) != null) {
                    sendError(ex, 406);
                } else {
                    JsonObject user = new JsonObject();
                    user.addProperty("uid", String.valueOf(nextId++));
                    user.addProperty("uuid", UUID.randomUUID().toString());
                    for (String field : ACCOUNT_FIELDS) {
                        user.addProperty(field, str(body, field));
                    }
                    data.getAsJsonArray("users").add(user);
                    sendJson(ex, profile(user, null));
                }
                return;
            }
            case "PUT v2/account/update": {
                JsonObject body = jsonBody(ex);
                JsonObject other = body == null ? null : findUser(str(body, "screenName"));
                if (body == null) {
                    sendError(ex, 400);
                } else if (other != null && other != me) {
                    sendError(ex, 406);
                } else {
                    for (String field : ACCOUNT_FIELDS) {
                        if (body.has(field)) {
                            me.add(field, body.get(field));
                        }
                    }
                    sendJson(ex, profile(me, uid));
                }
                return;
            }
            case "POST v2/account/update-picture": {
                byte[] png = multipartFile(ex, body(ex), "files['photo']");
                if (png == null) {
                    sendError(ex, 400);
                } else {
                    pictures.put(uid, png);
                    String url = baseUrl + "/v2/pictures/" + uid + ".png";
                    me.addProperty("image", url);
                    JsonObject inner = new JsonObject();
                    inner.addProperty("url", url);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("data", inner.toString());
                    sendJson(ex, reply);
                }
                return;
            }
            default:
                break;
        }
        if (route.startsWith("GET v2/account/*")) {
            JsonObject user = find("users", "uid", id);
            if (user == null) {
                sendError(ex, 404);
            } else {
                serveAccount(ex, route.substring("GET v2/account/*".length()), user, uid);
            }
            return;
        }
        if (route.startsWith("POST ")) {
            serveAction(ex, route.substring("POST ".length()), id, me);
            return;
        }
        sendError(ex, 404);
    }

    /** GET /v2/account/{uid}[/...]: the profile and the user's lists. */
    private void serveAccount(HttpExchange ex, String list, JsonObject user, String me) throws IOException {
        String uid = str(user, "uid");
        switch (list) {
            case "":
                sendJson(ex, profile(user, me));
                break;
            case "/pins": {
                List<JsonObject> cards = list("cards");
                cards.removeIf(c -> !has(user, "pins", str(c, "nid")));
                sortByNewest(cards, "created");
                sendJson(ex, page(ex, views(cards, c -> cardView(c, me)), "created"));
                break;
            }
            case "/user-following":
                sendJson(ex, page(ex, userViews("followers".equalsIgnoreCase(q(ex, "screen"))
                        ? followers(uid) : users(user, "following"), me), null));
                break;
            case "/story-following": {
                List<JsonObject> stacks = list("stacks");
                stacks.removeIf(s -> !has(user, "stories", str(s, "nid")));
                sortByNewest(stacks, "publishing_date");
                sendJson(ex, page(ex, views(stacks, s -> stackView(s, me, false)), "publishing_date"));
                break;
            }
            case "/comments": {
                List<JsonObject> comments = list("comments");
                comments.removeIf(c -> !uid.equals(str(c, "uid")));
                sortByNewest(comments, "created");
                sendJson(ex, page(ex, views(comments, this::userCommentView), "created"));
                break;
            }
            case "/activitystream": {
                List<JsonObject> stream = new ArrayList<>();
                for (JsonObject activity : activities) {
                    if (uid.equals(str(activity, "owner"))) {
                        JsonObject view = activity.deepCopy();
                        view.remove("owner");
                        stream.add(0, view);
                    }
                }
                sendJson(ex, page(ex, stream, "timestamp"));
                break;
            }
            default:
                sendError(ex, 404);
        }
    }

    /** The session user's POSTs on cards, stacks, users and comments. */
    private void serveAction(HttpExchange ex, String route, String id, JsonObject me) throws IOException {
        String uid = str(me, "uid");
        JsonObject card = find("cards", "nid", id);
        JsonObject reply = new JsonObject();
        switch (route) {
            case "v2/cards/*/add-comment": {
                JsonObject body = jsonBody(ex);
                String text = body == null ? null : str(body, "comment");
                if (card == null && find("videos", "id", id) == null) {
                    sendError(ex, 404);
                    return;
                }
                if (text == null || text.trim().isEmpty()) {
                    sendError(ex, 400);
                    return;
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("cid", String.valueOf(nextId++));
                comment.addProperty("nid", id);
                comment.addProperty("uid", uid);
                comment.addProperty("created", String.valueOf(now()));
                comment.addProperty("comment", text);
                comment.add("voters", new JsonArray());
                comment.add("flaggers", new JsonArray());
                data.getAsJsonArray("comments").add(comment);
                record(uid, "my_activity_comment", me, card, text);
                sendJson(ex, commentView(comment, uid));
                return;
            }
            case "v2/cards/*/vote":
            case "v2/cards/*/unpin":
                if (card == null) {
                    sendError(ex, 404);
                    return;
                }
                boolean pin = route.endsWith("vote");
                if (pin && !has(me, "pins", id)) {
                    record(uid, "my_activity_card_like", me, card, null);
                }
                set(me, "pins", id, pin);
                reply.addProperty("vote_count", String.valueOf(pinCount(id)));
                break;
            case "v2/cards/*/vote-debate": {
                JsonObject body = jsonBody(ex);
                JsonObject chosen = null;
                for (JsonElement option : card == null ? new JsonArray() : arr(card, "debate_options")) {
                    if (body != null && String.valueOf(str(body, "chid")).equals(str(option.getAsJsonObject(), "chid"))) {
                        chosen = option.getAsJsonObject();
                    }
                }
                if (card == null || chosen == null || !card.get("debate_active").getAsBoolean()) {
                    sendError(ex, card == null ? 404 : 400);
                    return;
                }
                // one vote per user: a new vote moves it
                for (JsonElement option : arr(card, "debate_options")) {
                    set(option.getAsJsonObject(), "votes", uid, option == chosen);
                }
                reply.add("debate_options", cardView(card, uid).get("debate_options"));
                break;
            }
            case "v2/cards/*/answer-quiz": {
                JsonElement body = parse(body(ex));
                if (card == null || !card.has("quiz") || body == null || !body.isJsonArray()) {
                    sendError(ex, card == null ? 404 : 400);
                    return;
                }
                JsonArray graded = new JsonArray();
                for (JsonElement element : body.getAsJsonArray()) {
                    JsonObject answer = element.getAsJsonObject().deepCopy();
                    JsonObject alternative = alternative(card, str(answer, "question_nid"), str(answer, "alternatives_id"));
                    if (alternative == null) {
                        sendError(ex, 400);
                        return;
                    }
                    answer.addProperty("is_correct_answer", alternative.has("correct"));
                    graded.add(answer);
                }
                if (!card.has("answers")) {
                    card.add("answers", new JsonObject());
                }
                card.getAsJsonObject("answers").add(uid, graded);
                sendJson(ex, graded);
                return;
            }
            case "v2/stacks/*/follow":
            case "v2/stacks/*/unfollow": {
                JsonObject stack = find("stacks", "nid", id);
                if (stack == null) {
                    sendError(ex, 404);
                    return;
                }
                boolean follow = route.endsWith("/follow");
                if (follow && !has(me, "stories", id)) {
                    JsonObject activity = record(uid, "my_activity_follow", me, null, null);
                    activity.addProperty("stackId", Integer.parseInt(id));
                    activity.add("title", stack.get("title"));
                    activity.add("hashtag", stack.get("hashtag"));
                }
                set(me, "stories", id, follow);
                reply.addProperty("isFollowed", follow);
                break;
            }
            case "v2/account/*/follow":
            case "v2/account/*/unfollow": {
                if (find("users", "uid", id) == null) {
                    sendError(ex, 404);
                    return;
                }
                boolean follow = route.endsWith("/follow");
                if (follow && !has(me, "following", id)) {
                    record(id, "user_following_is_following_you", me, null, null);
                }
                set(me, "following", id, follow);
                reply.addProperty("isFollowedByLoggedInUser", follow);
                break;
            }
            case "v2/comment/*/vote":
            case "v2/comment/*/mark-as-inappropriate": {
                JsonObject comment = find("comments", "cid", id);
                if (comment == null) {
                    sendError(ex, 404);
                    return;
                }
                boolean vote = route.endsWith("/vote");
                set(comment, vote ? "voters" : "flaggers", uid, true);
                reply.addProperty(vote ? "vote_count" : "inappropriate_count",
                        String.valueOf(arr(comment, vote ? "voters" : "flaggers").size()));
                break;
            }
            default:
                sendError(ex, 404);
                return;
        }
        sendJson(ex, reply);
    }

    // ---- views: the JSON shapes the client's Gson models read ----

    private JsonObject cardView(JsonObject card, String me) {
        JsonObject view = card.deepCopy();
        String nid = str(card, "nid");
        JsonObject stack = find("stacks", "nid", str(card, "stack"));
        view.remove("stack");
        view.remove("answers");
        view.addProperty("hashtag", str(stack, "hashtag"));
        JsonObject stackRef = new JsonObject();
        stackRef.addProperty("nid", str(stack, "nid"));
        stackRef.addProperty("hashtag", str(stack, "hashtag"));
        view.add("stacks", one(stackRef));
        view.addProperty("share_url", baseUrl + "/cards/" + nid);
        view.addProperty("vote_count", String.valueOf(pinCount(nid)));
        view.addProperty("comment_count", String.valueOf(commentsOn(nid).size()));
        view.addProperty("comments_show", true);
        view.addProperty("comments_enabled", true);
        view.addProperty("hasVoted", me != null && has(find("users", "uid", me), "pins", nid));
        if (card.has("id")) {
            view.addProperty("small_video_thumbnail", str(card, "image"));
        }
        if (card.has("debate_options")) {
            JsonArray options = new JsonArray();
            for (JsonElement element : arr(card, "debate_options")) {
                JsonObject option = element.getAsJsonObject().deepCopy();
                JsonArray votes = (JsonArray) option.remove("votes");
                option.addProperty("vote_count", votes.size());
                if (votes.contains(new JsonPrimitive(String.valueOf(me)))) {
                    view.addProperty("debate_voted", true);
                    view.add("debate_uservote", option.get("chid"));
                }
                options.add(option);
            }
            view.add("debate_options", options);
            view.addProperty("debate_title", str(card, "title"));
            view.addProperty("debate_voting_allowed", me != null && card.get("debate_active").getAsBoolean());
        }
        if (card.has("quiz")) {
            for (JsonElement question : view.getAsJsonObject("quiz").getAsJsonArray("questions")) {
                for (JsonElement alternative : question.getAsJsonObject().getAsJsonArray("alternatives")) {
                    alternative.getAsJsonObject().remove("correct");
                }
            }
        }
        return view;
    }

    private JsonObject stackView(JsonObject stack, String me, boolean withCards) {
        JsonObject view = stack.deepCopy();
        JsonArray cards = new JsonArray();
        int votes = 0;
        int comments = 0;
        for (JsonObject card : list("cards")) {
            if (str(stack, "nid").equals(str(card, "stack"))) {
                JsonObject cardView = cardView(card, me);
                votes += cardView.get("vote_count").getAsInt();
                comments += cardView.get("comment_count").getAsInt();
                if (cards.size() == 0) {
                    view.add("firstCard", cardView);
                }
                if (card.has("id") && !view.has("large_video_thumbnail")) {
                    view.addProperty("large_video_thumbnail", str(card, "image"));
                }
                cards.add(cardView);
            }
        }
        view.addProperty("card_count", String.valueOf(cards.size()));
        view.addProperty("vote_count", String.valueOf(votes));
        view.addProperty("comment_count", String.valueOf(comments));
        view.addProperty("isFollowed", me != null && has(find("users", "uid", me), "stories", str(stack, "nid")));
        if (withCards) {
            view.add("cards", cards);
        }
        return view;
    }

    private JsonObject commentView(JsonObject comment, String me) {
        JsonObject user = find("users", "uid", str(comment, "uid"));
        JsonObject view = new JsonObject();
        for (String key : new String[]{"cid", "nid", "uid", "created", "comment"}) {
            view.add(key, comment.get(key));
        }
        view.addProperty("name", str(user, "screenName"));
        view.addProperty("first_name", str(user, "firstName"));
        view.addProperty("last_name", str(user, "lastName"));
        view.addProperty("screen_name", str(user, "screenName"));
        view.addProperty("image", str(user, "image"));
        view.addProperty("image_is_external", false);
        view.addProperty("vote_count", String.valueOf(arr(comment, "voters").size()));
        view.addProperty("hasVoted", has(comment, "voters", me));
        view.addProperty("inappropriate_count", String.valueOf(arr(comment, "flaggers").size()));
        view.addProperty("voted_inappropriate", has(comment, "flaggers", me));
        return view;
    }

    private JsonObject userCommentView(JsonObject comment) {
        JsonObject card = find("cards", "nid", str(comment, "nid"));
        JsonObject stack = card == null ? null : find("stacks", "nid", str(card, "stack"));
        JsonObject view = new JsonObject();
        view.add("commentId", comment.get("cid"));
        view.addProperty("votesCount", arr(comment, "voters").size());
        view.add("created", comment.get("created"));
        view.add("text", comment.get("comment"));
        view.addProperty("cardId", Integer.parseInt(str(comment, "nid")));
        view.addProperty("cardType", card == null ? "video" : str(card, "type"));
        if (stack != null) {
            view.addProperty("stackId", Integer.parseInt(str(stack, "nid")));
            view.addProperty("stackTitle", str(stack, "title"));
            view.addProperty("stackHashtag", str(stack, "hashtag"));
        }
        return view;
    }

    /** AJPProfileInfo; me is the uid asking (null when anonymous). */
    private JsonObject profile(JsonObject user, String me) {
        String uid = str(user, "uid");
        JsonObject view = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "screenName", "uuid", "image", "biography", "smsNo"}) {
            view.add(key, user.get(key));
        }
        view.addProperty("uid", Integer.parseInt(uid));
        view.addProperty("followersCount", followers(uid).size());
        view.addProperty("followingCount", arr(user, "following").size());
        view.addProperty("followingStoriesCount", arr(user, "stories").size());
        int comments = 0;
        for (JsonObject comment : list("comments")) {
            comments += uid.equals(str(comment, "uid")) ? 1 : 0;
        }
        view.addProperty("commentsCount", comments);
        JsonObject privacy = new JsonObject();
        for (String key : new String[]{"showFollowed", "showComments", "showFollowers", "showFollowing"}) {
            privacy.addProperty(key, true);
        }
        view.add("privacySettings", privacy);
        view.addProperty("isFollowedByLoggedInUser", me != null && has(find("users", "uid", me), "following", uid));
        view.addProperty("isFollowingLoggedInUser", me != null && has(user, "following", me));
        return view;
    }

    /** AJPUserItemInfo for each user. */
    private List<JsonObject> userViews(List<JsonObject> users, String me) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject user : users) {
            JsonObject profile = profile(user, me);
            JsonObject view = new JsonObject();
            view.addProperty("userId", str(user, "uid"));
            view.addProperty("title", str(user, "firstName") + " " + str(user, "lastName"));
            view.add("screenName", user.get("screenName"));
            view.add("isFollowedByLoggedInUser", profile.get("isFollowedByLoggedInUser"));
            view.add("isFollowingLoggedInUser", profile.get("isFollowingLoggedInUser"));
            view.addProperty("followingCount", String.valueOf(arr(user, "following").size()));
            view.addProperty("isTelvaVanEmployee", user.has("employee"));
            view.addProperty("imageIsExternal", false);
            view.add("image", user.get("image"));
            views.add(view);
        }
        return views;
    }

    /** VideoInfo: reactions as {total, voted} and the video's comments as TVCommentInfo. */
    private JsonObject videoView(JsonObject video) {
        JsonObject view = video.deepCopy();
        JsonObject reactions = new JsonObject();
        for (Map.Entry<String, JsonElement> reaction : video.getAsJsonObject("reactions").entrySet()) {
            JsonObject meta = new JsonObject();
            meta.add("total", reaction.getValue());
            meta.addProperty("voted", false);
            reactions.add(reaction.getKey(), meta);
        }
        view.add("reactions", reactions);
        JsonArray comments = new JsonArray();
        for (JsonObject comment : commentsOn(str(video, "id"))) {
            JsonObject author = find("users", "uid", str(comment, "uid"));
            JsonObject user = new JsonObject();
            user.addProperty("username", str(author, "screenName"));
            user.addProperty("imageSrc", str(author, "image"));
            JsonObject tvComment = new JsonObject();
            tvComment.add("user", user);
            tvComment.addProperty("subtitle", str(author, "firstName") + " " + str(author, "lastName"));
            tvComment.add("publishingDate", comment.get("created"));
            tvComment.add("text", comment.get("comment"));
            comments.add(tvComment);
        }
        view.add("comments", comments);
        return view;
    }

    private JsonObject bundleView(JsonObject bundle) {
        JsonObject view = bundle.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonElement id : (JsonArray) view.remove("videos")) {
            items.add(videoView(find("videos", "id", id.getAsString())));
        }
        view.add("items", items);
        return view;
    }

    /** CategoryInfo; the list of shelves shows the first "showing" items, a single shelf all. */
    private JsonObject shelfView(JsonObject shelf, boolean all) {
        JsonObject view = shelf.deepCopy();
        JsonArray ids = (JsonArray) view.remove("items");
        int limit = view.remove("showing").getAsInt();
        int showing = all ? ids.size() : Math.min(ids.size(), limit);
        String type = str(shelf, "type");
        JsonArray items = new JsonArray();
        for (int i = 0; i < showing; i++) {
            String id = ids.get(i).getAsString();
            if ("video".equals(type)) {
                items.add(videoView(find("videos", "id", id)));
            } else if ("bundle".equals(type)) {
                items.add(bundleView(find("bundles", "id", id)));
            } else {
                JsonObject inner = find("shelves", "id", id);
                JsonObject ref = new JsonObject();
                for (String key : new String[]{"id", "type", "title", "imageSrc"}) {
                    ref.add(key, inner.get(key));
                }
                items.add(ref);
            }
        }
        view.add("items", items);
        view.addProperty("itemsTotal", ids.size());
        view.addProperty("itemsShowing", showing);
        return view;
    }

    // ---- paging, activities, sessions ----

    private JsonObject page(HttpExchange ex, List<JsonObject> items, String timeKey) {
        String landmark = q(ex, "requestLandmark") != null ? q(ex, "requestLandmark") : String.valueOf(now());
        if (timeKey != null) {
            items.removeIf(item -> Long.parseLong(str(item, timeKey)) > Long.parseLong(landmark));
        }
        int page = q(ex, "page") == null ? 0 : Integer.parseInt(q(ex, "page"));
        int size = q(ex, "pageSize") == null ? 10 : Integer.parseInt(q(ex, "pageSize"));
        int pages = (items.size() + size - 1) / size;
        JsonArray shown = new JsonArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            shown.add(items.get(i));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("itemsTotal", items.size());
        paging.addProperty("page", page);
        paging.addProperty("pagerMax", pages);
        paging.addProperty("nextPage", page + 1 < pages ? String.valueOf(page + 1) : null);
        paging.addProperty("requestLandmark", landmark);
        JsonObject container = new JsonObject();
        container.add("items", shown);
        container.add("paging", paging);
        return container;
    }

    /** Adds an ActivityFeedItemInfo to owner's stream: actor did type, on card if given. */
    private JsonObject record(String owner, String type, JsonObject actor, JsonObject card, String comment) {
        JsonObject activity = new JsonObject();
        activity.addProperty("owner", owner);
        activity.addProperty("type", type);
        activity.addProperty("userId", Integer.parseInt(str(actor, "uid")));
        activity.add("firstName", actor.get("firstName"));
        activity.add("lastName", actor.get("lastName"));
        activity.add("screenName", actor.get("screenName"));
        activity.addProperty("timestamp", String.valueOf(now()));
        activity.addProperty("count", 1);
        JsonObject image = new JsonObject();
        image.add("image", actor.get("image"));
        image.addProperty("imageIsExternal", false);
        activity.add("image", image);
        if (card != null) {
            JsonObject stack = find("stacks", "nid", str(card, "stack"));
            activity.addProperty("cardId", Integer.parseInt(str(card, "nid")));
            activity.add("cardType", card.get("type"));
            activity.add("title", card.get("title"));
            activity.addProperty("stackId", Integer.parseInt(str(stack, "nid")));
            activity.add("hashtag", stack.get("hashtag"));
        }
        if (comment != null) {
            activity.addProperty("comment", comment);
        }
        activities.add(activity);
        return activity;
    }

    /** {uid, token} of the session named by the request's cookie, or null. */
    private String[] session(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_NAME)) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    // ---- data helpers ----

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private JsonObject find(String list, String key, String id) {
        for (JsonObject item : list(list)) {
            if (id != null && id.equals(str(item, key))) {
                return item;
            }
        }
        return null;
    }

    /** The user whose email or screen name is name (case ignored), or null. */
    private JsonObject findUser(String name) {
        for (JsonObject user : list("users")) {
            if (name != null && (name.equalsIgnoreCase(str(user, "email")) || name.equalsIgnoreCase(str(user, "screenName")))) {
                return user;
            }
        }
        return null;
    }

    private List<JsonObject> users(JsonObject user, String listKey) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement uid : arr(user, listKey)) {
            users.add(find("users", "uid", uid.getAsString()));
        }
        return users;
    }

    private List<JsonObject> followers(String uid) {
        List<JsonObject> users = list("users");
        users.removeIf(u -> !has(u, "following", uid));
        return users;
    }

    private int pinCount(String nid) {
        int count = 0;
        for (JsonObject user : list("users")) {
            count += has(user, "pins", nid) ? 1 : 0;
        }
        return count;
    }

    private List<JsonObject> commentsOn(String nid) {
        List<JsonObject> comments = list("comments");
        comments.removeIf(c -> !nid.equals(str(c, "nid")));
        return comments;
    }

    private JsonObject alternative(JsonObject card, String questionNid, String alternativeId) {
        for (JsonElement question : card.getAsJsonObject("quiz").getAsJsonArray("questions")) {
            if (str(question.getAsJsonObject(), "nid").equals(questionNid)) {
                for (JsonElement alternative : question.getAsJsonObject().getAsJsonArray("alternatives")) {
                    if (str(alternative.getAsJsonObject(), "id").equals(alternativeId)) {
                        return alternative.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static List<JsonObject> views(List<JsonObject> items, Function<JsonObject, JsonObject> view) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject item : items) {
            views.add(view.apply(item));
        }
        return views;
    }

    private static void sortByNewest(List<JsonObject> items, String timeKey) {
        items.sort(Comparator.comparingLong((JsonObject item) -> Long.parseLong(str(item, timeKey))).reversed());
    }

    private static JsonArray arr(JsonObject object, String key) {
        if (!object.has(key)) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }

    private static boolean has(JsonObject object, String key, String value) {
        return value != null && arr(object, key).contains(new JsonPrimitive(value));
    }

    private static void set(JsonObject object, String key, String value, boolean on) {
        JsonArray values = arr(object, key);
        values.remove(new JsonPrimitive(value));
        if (on) {
            values.add(value);
        }
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A decoded query parameter, or null. */
    private static String q(HttpExchange ex, String name) {
        return queryMap(ex).get(name);
    }

    private static Map<String, String> queryMap(HttpExchange ex) {
        Map<String, String> values = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    /** The request body as a JSON object, or null when it is not one. */
    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        JsonElement body = parse(body(ex));
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
    }

    private static JsonElement parse(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void sendFound(HttpExchange ex, JsonElement body) throws IOException {
        if (body == null) {
            sendError(ex, 404);
        } else {
            sendJson(ex, body);
        }
    }
}
