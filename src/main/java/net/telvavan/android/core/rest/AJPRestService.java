/*
 * Declares, in Retrofit 1 style, the HTTP endpoints the app calls. Retrofit builds an
 * implementation of the interface, and each method sends an asynchronous request whose parsed body
 * is delivered to the callback. Paths are relative to the adapter's base URL. {name} segments are
 * filled from @Path arguments, and @QueryMap entries become query parameters. Methods whose
 * callback takes AJPApiContainer receive a list envelope, while the others map the body straight
 * onto one model, a raw Response or a JsonElement. The interface is package-private, so only code
 * in this package can use it.
 */
package net.telvavan.android.core.rest;

import com.google.gson.JsonElement;

import java.util.Map;

import net.telvavan.android.core.model.AJCategoryInfo;
import net.telvavan.android.core.model.AJEPGData;
import net.telvavan.android.core.model.AJLocationInfo;
import net.telvavan.android.core.model.AJPProfileInfo;
import net.telvavan.android.core.model.AJPUserCommentItemInfo;
import net.telvavan.android.core.model.AJPUserItemInfo;
import net.telvavan.android.core.model.ActivityFeedItemInfo;
import net.telvavan.android.core.model.BundleInfo;
import net.telvavan.android.core.model.CardInfo;
import net.telvavan.android.core.model.CategoryInfo;
import net.telvavan.android.core.model.CommentInfo;
import net.telvavan.android.core.model.StackInfo;
import net.telvavan.android.core.model.VideoInfo;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedString;

interface AJPRestService {

    String REQUEST_GET_CARDS = "/v2/cards";
    String REQUEST_GET_SHELVES = "/v2/shelves";
    String REQUEST_GET_STACKS = "/v2/stacks";
    String REQUEST_GET_SHELF_BY_ID = "/v2/shelves/{shelf_id}";
    String REQUEST_GET_STACK_BY_ID = "/v2/stacks/{stack_id}";
    /**
     * The query string is fixed in the path, so every getVideo request sends the same platform
     * parameter.
     */
    String REQUEST_GET_VIDEO_BY_ID = "/v2/cards/{video_id}?platform=tvos";
    /**
     * These paths carry their parameters as path segments; the loc argument of the methods using
     * them is added as a separate query parameter.
     */
    String REQUEST_GET_AJA_CATEGORIES =
            "/apikey=API_KEY_PLACEHOLDER/format=json/connectedtvs/AndroidTV/aja/main/list";
    String REQUEST_GET_AJA_GROUP_ITEMS =
            "/apikey=API_KEY_PLACEHOLDER/format=json/connectedtvs/AndroidTV/aja/getshow/{guid}";
    String REQUEST_GET_AJE_CATEGORIES =
            "/apikey=API_KEY_PLACEHOLDER/format=json/connectedtvs/AndroidTV/aje/main/list";
    String REQUEST_GET_AJE_GROUP_ITEMS =
            "/apikey=API_KEY_PLACEHOLDER/format=json/connectedtvs/AndroidTV/aje/getshow/{guid}";
    String REQUEST_GET_AJE_EPG =
            "/apikey=API_KEY_PLACEHOLDER/format=json/connectedtvs/androidtv/aje/epg/schedule";
    String REQUEST_GET_BUNDLE_BY_ID = "/v2/bundles/{bundle_id}";
    String REQUEST_GET_CARD_BY_ID = "/v2/cards/{card_id}";
    String REQUEST_GET_CARD_LIKES = "/v2/account/{user}/pins";
    String REQUEST_GET_USER_FOLLOWING = "/v2/account/{user}/user-following";
    String REQUEST_GET_MY_SOCIAL_FRIENDS = "/v2/my-social-friends";
    String REQUEST_GET_RECOMMENDED_USERS = "/v2/recommended-users";
    String REQUEST_GET_ACTIVITY_STREAM = "/v2/account/{user}/activitystream";
    String REQUEST_GET_USER_STORIES = "/v2/account/{user}/story-following";
    String REQUEST_GET_COMMENTS = "/v2/cards/{card_id}/comments";
    String REQUEST_GET_USER_COMMENTS = "/v2/account/{user}/comments";
    String REQUEST_GET_USER_SEARCH = "/v2/user-search";
    String REQUEST_GET_ACCOUNT = "/v2/account/{user}";
    String ADD_COMMENT_URL = "/v2/cards/{card_id}/add-comment";
    String REQUEST_GET_LOCATION = "/json/?key=LOCATION_API_KEY_PLACEHOLDER";
    String REQUEST_BRIGHTCOVE_EVENT = "/tracker";
    String REQUEST_CHECK_USER = "/v2/check-user";

    /**
     * A void return with a trailing Callback makes the call asynchronous in Retrofit 1; each map
     * entry k=v is appended as a k=v query parameter.
     */
    @GET(REQUEST_GET_CARDS)
    void getCards(@QueryMap Map<String, String> params,
                  Callback<AJPApiContainer<CardInfo>> players);

    @GET(REQUEST_GET_SHELVES)
    void getCategories(Callback<AJPApiContainer<CategoryInfo>> callback);

    @GET(REQUEST_GET_STACKS)
    void getLatest(@QueryMap Map<String, String> params,
                   Callback<AJPApiContainer<StackInfo>> callback);

    /**
     * For example getShelf("42", cb) requests /v2/shelves/42 and parses the body as a single
     * CategoryInfo rather than an envelope.
     */
    @GET(REQUEST_GET_SHELF_BY_ID)
    void getShelf(@Path("shelf_id") String spotId, Callback<CategoryInfo> callback);

    @GET(REQUEST_GET_STACK_BY_ID)
    void getStack(@Path("stack_id") String stackId, Callback<StackInfo> callback);

    @GET(REQUEST_GET_VIDEO_BY_ID)
    void getVideo(@Path("video_id") String videoId, Callback<VideoInfo> callback);

    /**
     * Retrofit leaves a null loc out of the URL; otherwise the request is the list path plus
     * ?loc=value.
     */
    @GET(REQUEST_GET_AJA_CATEGORIES)
    void getAJACategories(@Query("loc") String loc,
                          Callback<AJPApiContainer<AJCategoryInfo>> callback);

    /**
     * groupId fills the {guid} segment, and the reply uses the same envelope type as the category
     * list.
     */
    @GET(REQUEST_GET_AJA_GROUP_ITEMS)
    void getAJAGroupItemsByName(@Path("guid") String groupId, @Query("loc") String loc,
                                Callback<AJPApiContainer<AJCategoryInfo>> callback);

    @GET(REQUEST_GET_AJE_CATEGORIES)
    void getAJECategories(@Query("loc") String loc,
                          Callback<AJPApiContainer<AJCategoryInfo>> callback);

    @GET(REQUEST_GET_AJE_GROUP_ITEMS)
    void getAJEGroupItemsByName(@Path("guid") String groupId, @Query("loc") String loc,
                                Callback<AJPApiContainer<AJCategoryInfo>> callback);

    /**
     * Takes no arguments and maps the body directly onto AJEPGData.
     */
    @GET(REQUEST_GET_AJE_EPG)
    void getEPGDataAJE(Callback<AJEPGData> callback);

    @GET(REQUEST_GET_BUNDLE_BY_ID)
    void getBundle(@Path("bundle_id") String bundleId, Callback<BundleInfo> callback);

    @GET(REQUEST_GET_CARD_BY_ID)
    void getCard(@Path("card_id") String cardId, Callback<CardInfo> callback);

    /**
     * Card likes, following, activity stream, user stories and user comments share the
     * /v2/account/{user} prefix; they differ in the last segment and the element type.
     */
    @GET(REQUEST_GET_CARD_LIKES)
    void getCardLikes(@Path("user") String user, @QueryMap Map<String, String> params,
                      Callback<AJPApiContainer<CardInfo>> callback);

    @GET(REQUEST_GET_USER_FOLLOWING)
    void getFollowing(@Path("user") String user, @QueryMap Map<String, String> params,
                      Callback<AJPApiContainer<AJPUserItemInfo>> callback);

    @GET(REQUEST_GET_MY_SOCIAL_FRIENDS)
    void getFriends(@QueryMap Map<String, String> params,
                    Callback<AJPApiContainer<AJPUserItemInfo>> callback);

    @GET(REQUEST_GET_RECOMMENDED_USERS)
    void getRecommended(@QueryMap Map<String, String> params,
                        Callback<AJPApiContainer<AJPUserItemInfo>> callback);

    @GET(REQUEST_GET_ACTIVITY_STREAM)
    void getActivityStream(@Path("user") String user, @QueryMap Map<String, String> params,
                           Callback<AJPApiContainer<ActivityFeedItemInfo>> callback);

    @GET(REQUEST_GET_USER_STORIES)
    void getUserStories(@Path("user") String user, @QueryMap Map<String, String> params,
                        Callback<AJPApiContainer<StackInfo>> callback);

    @GET(REQUEST_GET_COMMENTS)
    void getComments(@Path("card_id") String cardId, @QueryMap Map<String, String> params,
                     Callback<AJPApiContainer<CommentInfo>> callback);

    @GET(REQUEST_GET_USER_COMMENTS)
    void getUserComments(@Path("user") String user, @QueryMap Map<String, String> params,
                         Callback<AJPApiContainer<AJPUserCommentItemInfo>> callback);

    @GET(REQUEST_GET_USER_SEARCH)
    void findPeople(@QueryMap Map<String, String> params,
                    Callback<AJPApiContainer<AJPUserItemInfo>> callback);

    @GET(REQUEST_GET_ACCOUNT)
    void getAJPUserProfile(@Path("user") String user, Callback<AJPProfileInfo> callback);

    /**
     * Sends the TypedString as the raw request body; the callback receives the raw Response with
     * no model conversion.
     */
    @POST(ADD_COMMENT_URL)
    void addComment(@Path("card_id") String cardId, @Body TypedString body,
                    Callback<Response> callback);

    /**
     * The query string is part of the path itself, and the body maps onto AJLocationInfo.
     */
    @GET(REQUEST_GET_LOCATION)
    void getLocation(Callback<AJLocationInfo> callback);


    /**
     * Takes an AJPRetrofitCallback, and JsonElement keeps the body as an untyped JSON tree for the
     * caller to read.
     */
    @GET(REQUEST_CHECK_USER)
    void checkUser(@QueryMap Map<String, String> params,
                   AJPRetrofitCallback<JsonElement> callback);

    /**
     * ResponseCallback receives only the raw Response on success, so the body is not converted.
     */
    @GET(REQUEST_BRIGHTCOVE_EVENT)
    void logBrightcoveEvent(@QueryMap Map<String, String> params, ResponseCallback callback);

}
