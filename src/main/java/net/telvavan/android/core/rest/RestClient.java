/*
 * Sends the app's HTTP API requests along two paths: typed calls through one shared Retrofit
 * service whose Gson has custom deserializers, and raw calls that build a fresh adapter and
 * OkHttpClient for each request and return status and body text, or a success flag, to a callback.
 * Both paths share one RequestInterceptor. At send time it adds the session cookie and CSRF token
 * from a new AuthData, fixed app headers, and a Content-Type taken from the mutable
 * mHeaderContentType. Image uploads skip Retrofit: the bitmap is written to a temporary PNG file
 * and posted as multipart form data. Paginated list calls all send page, a page size and an
 * optional requestLandmark.
 */
package net.telvavan.android.core.rest;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.telvavan.android.core.AJPConstants;
import net.telvavan.android.core.ContextCreator;
import net.telvavan.android.core.auth.AuthData;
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
import net.telvavan.android.core.model.QuizAnswerInfo;
import net.telvavan.android.core.model.QuizAnswersInfo;
import net.telvavan.android.core.model.StackInfo;
import net.telvavan.android.core.model.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.ResponseCallback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.QueryMap;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedString;

public class RestClient {
    private static final String TAG = "RestClient";
    /**
     * Page size sent as pageSize by every paginated call in this class except getFriends.
     */
    public static final int DEFAULT_PAGINATION_SIZE = 10;
    /**
     * Smaller page size used only by getFriends, which always asks for page 0.
     */
    private static final int DEFAULT_SOCIAL_FRIENDS_PAGINATION_SIZE = 3;
    /**
     * Host prefix for every request; API paths are appended to it by plain string concatenation,
     * and they all begin with "/", so a base ending in "/" produces a double slash.
     */
    private final String BASE_URL;
    /**
     * Content-Type override read by the interceptor on every intercepted request; null means
     * application/json. Because it is instance state, a value set through setHeaderContentType
     * stays in force for all later typed and raw requests from this client until it is set again.
     * Multipart uploads do not go through the interceptor and ignore it.
     */
    private String mHeaderContentType = null;
    /**
     * Application context from ContextCreator, used here only for its cache directory when an
     * image is uploaded.
     */
    private final Context mContext;

    /**
     * A single interceptor instance serves the typed adapter and every per-request adapter, so
     * both paths send the same headers.
     */
    private final RequestInterceptor mRetrofitRequestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            addRetrofitRequestHeaders(request);
        }
    };
    /**
     * Gson with custom deserializers for CategoryInfo, BundleInfo and VideoInfo; only the typed
     * adapter converts responses through it.
     */
    private final Gson mGson;
    private final RestAdapter mRestAdapter;
    /**
     * Typed service created once from mRestAdapter; every mRestService call shares its endpoint
     * BASE_URL and the mGson converter.
     */
    private final AJPRestService mRestService;

    // telvavan api REST request constants
    private static final String REQUEST_GET_TOKEN = "/services/session/token";
    private static final String REQUEST_POST_LOGIN_V2 = "/v2/account/login";
    private static final String REQUEST_POST_ACCOUNT_V2 = "/v2/account"; // Create Account
    private static final String REQUEST_PUT_ACCOUNT_UPDATE_V2 = "/v2/account/update";
    /**
     * Path templates with one %s are filled by String.format with a card, stack, comment or
     * account id, e.g. the vote template with nid 42 gives "/v2/cards/42/vote".
     */
    private static final String REQUEST_POST_CARD_VOTING = "/v2/cards/%s/vote";
    private static final String REQUEST_POST_CARD_UNPIN = "/v2/cards/%s/unpin";
    private static final String REQUEST_POST_DEBATE_VOTE = "/v2/cards/%s/vote-debate";
    private static final String REQUEST_POST_STORY_FOLLOWING = "/v2/stacks/%s/follow";
    private static final String REQUEST_POST_UNFOLLOW_STACK = "/v2/stacks/%s/unfollow";
    private static final String REQUEST_POST_USER_FOLLOW = "/v2/account/%s/follow";
    private static final String REQUEST_POST_USER_UNFOLLOW = "/v2/account/%s/unfollow";
    private static final String REQUEST_POST_COMMENT_VOTING = "/v2/comment/%s/vote";
    private static final String REQUEST_POST_COMMENT_INAPPR_FLAGGING = "/v2/comment/%s/mark-as-inappropriate";
    private static final String REQUEST_POST_ANSWER_QUIZ = "/v2/cards/%s/answer-quiz";

    private static final String REQUEST_GET_TERMS = "/v2/site";


    public enum FindPeopleMode {
        FOLLOWING, FOLLOWERS
    }

    /**
     * Builds a new AuthData on each request instead of caching one, so a cookie or token saved
     * after this client was built is picked up by the next call. Each auth header is added only
     * when its value is non-null, so a call made before any token exists goes out without
     * X-CSRF-Token.
     */
    private void addRetrofitRequestHeaders(RequestInterceptor.RequestFacade request) {
        AuthData authData = new AuthData();

        // Drupal session cookie
        String cookie = authData.getDrupalCookie();
        if (cookie != null) {
            request.addHeader("Cookie", cookie);
        }

        // Drupal protected POST/PUT requests secure token
        String drupalToken = authData.getDrupalToken();
        if (drupalToken != null) {
            request.addHeader("X-CSRF-Token", drupalToken);
        }

        // App platform, version and code name sent with every request
        request.addHeader("AJP-App-Platform", "Android-Mobile");
        request.addHeader("AJP-App-Version", AJPConstants.getAppVersion());
        request.addHeader("AJP-App-CodeName", AJPConstants.getAppCodeName());

        // Content-Type is set on every request, GETs with no body included.
        if (mHeaderContentType != null) {
            request.addHeader("Content-Type", mHeaderContentType);
        } else {
            request.addHeader("Content-Type", "application/json");
        }
    }

    public RestClient(String urlBase) {
        // "alsatro.server" points every host at one server (the stand-in in stubs/); unset, the given host stands
        BASE_URL = System.getProperty("alsatro.server", urlBase);
        mContext = ContextCreator.getContext();
        // Only these three model types get custom deserialization; all other models use Gson's
        // default reflective mapping.
        mGson = new GsonBuilder().registerTypeAdapter(CategoryInfo.class, new CategoryTypeDeserializer())
            .registerTypeAdapter(BundleInfo.class, new BundleItemsDeserializer())
            .registerTypeAdapter(VideoInfo.class, new VideoDeserializer())
            .create();
        // Order matters: BASE_URL must be set before buildRestAdapter reads it, mGson must exist
        // before it is wrapped in a GsonConverter, and the service can only be created from the
        // finished adapter.
        mRestAdapter = buildRestAdapter();
        mRestService = mRestAdapter.create(AJPRestService.class);
    }

    /**
     * Typed adapter: no client is set, so Retrofit picks its default one with default timeouts.
     * BASIC logging records the request line and the response status.
     */
    private RestAdapter buildRestAdapter() {
        return new RestAdapter.Builder().setEndpoint(BASE_URL).setConverter(new GsonConverter(mGson))
            .setRequestInterceptor(mRetrofitRequestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC)
            .build();
    }

    /**
     * Builds, without sending, a multipart POST to BASE_URL + apiUrl that carries fileTo as one
     * PNG part named files['photo']. fileName only sets the filename attribute in
     * Content-Disposition and is independent of the file's name on disk. Cookie and token come
     * from AuthData as in the interceptor, but the app headers and the Content-Type override are
     * not added; the multipart body supplies its own form-data type with a boundary.
     */
    private Request getMultipartRequestBuilder(String fileName, String apiUrl, File fileTo) {

        AuthData authData = new AuthData();

        // Drupal session cookie
        String cookie = authData.getDrupalCookie();

        // Drupal protected POST/PUT requests secure token
        String token = authData.getDrupalToken();

        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
            .addPart(Headers.of("Content-Disposition",
                    "form-data; name=\"files['photo']\"; filename=\"" + fileName + "\"",
                    "Content-Transfer-Encoding", "binary"), RequestBody.create(MEDIA_TYPE_PNG, fileTo))
            .build();

        Request.Builder request = new Request.Builder();
        if (cookie != null) {
            request.header("Cookie", cookie);
        }
        if (token != null) {
            request.header("X-CSRF-Token", token);
        }

        // The URL is the raw concatenation of base and path, with no escaping of path segments.
        return request.url(BASE_URL + apiUrl).post(requestBody).build();
    }

    /**
     * Creates a new OkHttpClient and RestAdapter on each call, with five-minute read and connect
     * timeouts. The endpoint is the full request URL, so one adapter serves exactly one request.
     * Unlike buildRestAdapter it sets no converter, and the raw callbacks read the body bytes
     * themselves instead of going through mGson.
     */
    private RestAdapter getHostAdapter(String baseUrl) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        return new RestAdapter.Builder().setEndpoint(baseUrl).setClient(new OkClient(okHttpClient))
            .setRequestInterceptor(mRetrofitRequestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC)
            .build();
    }

    /**
     * Gets server error status code or custom one if there is no response
     *
     * @param error Retrofit error
     * @return Server status code or custom one if there is no response
     */
    private int getRetrofitServerErrorStatus(RetrofitError error) {
        int status;
        // Example: a connection failure of kind NETWORK carries no response and yields 503, while
        // an HTTP 404 carries one and yields 404. An UNEXPECTED error yields 503 even when a
        // response exists.
        if (error.getKind().equals(RetrofitError.Kind.UNEXPECTED) || error.getResponse() == null) {
            status = 503;
            Log.e(TAG, "Unexpected Error");
        } else {
            status = error.getResponse().getStatus();
            Log.e(TAG, "HTTP Error " + status);
        }

        return status;
    }

    /**
     * Raw GET. On success it always reports status 200, whatever the actual 2xx code was, with the
     * body decoded as text. On failure it reports the status from getRetrofitServerErrorStatus
     * with an empty body. The caller's callback runs before the base AJPRetrofitCallback failure
     * handling.
     */
    private void sendGetRequest(String apiUrl, Map<String, String> properties, final GetResponseCallback callback) {
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The body bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String responseMsg = new String(((TypedByteArray) response2.getBody()).getBytes());
                RestResponse result = new RestResponse(200, responseMsg);
                callback.onDataReceived(result);
            }

            @Override
            public void failure(RetrofitError error) {
                int status = getRetrofitServerErrorStatus(error);
                RestResponse result = new RestResponse(status, "");
                callback.onDataReceived(result);
                super.failure(error);
            }
        };

        // The adapter is bound to BASE_URL + apiUrl, so properties is the only per-call input
        // passed to getGetResponse.
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getGetResponse(properties, requestResponse);
    }

    /**
     * The value persists for all later requests from this instance; pass null to go back to
     * application/json.
     */
    public void setHeaderContentType(String contentType) {
        mHeaderContentType = contentType;
    }

    /**
     * Raw POST whose body is data.toString(), so a JSONObject is sent as its JSON text. A null
     * data throws NullPointerException before any request is made. The query map is always empty.
     * Results reach the callback as in sendGetRequest: 200 with the body text, or the error status
     * with an empty body.
     */
    public void sendPostRequest(String apiUrl, Object data, final PostResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String responseMsg = new String(((TypedByteArray) response2.getBody()).getBytes());
                RestResponse result = new RestResponse(200, responseMsg);
                callback.onDataReceived(result);
            }

            @Override
            public void failure(RetrofitError error) {
                int status = getRetrofitServerErrorStatus(error);
                RestResponse result = new RestResponse(status, "");
                callback.onDataReceived(result);
                super.failure(error);
            }
        };

        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(data.toString()), requestResponse);
    }

    /**
     * Bypasses Retrofit. The bitmap is first written to a new temporary file in the cache directory,
     * and then that file is uploaded. The callback receives the real HTTP status and body, or 503
     * with an empty body when no response is received. After a request is sent it runs on an OkHttp
     * worker thread, not the thread that Retrofit callbacks use.
     */
    public void sendPostMultipartRequest(String apiUrl, Bitmap image, final PostResponseCallback callback) {
        try {
            // With a null suffix, createTempFile picks a unique name ending in ".tmp", so
            // concurrent uploads do not write to the same file.
            final File file = File.createTempFile("file_cached", null, mContext.getCacheDir());
            String path = file.getAbsolutePath();

            // The stream is fully written and closed before the request is built, so the upload
            // reads a complete file. PNG is lossless, so the quality value 100 does not change the
            // output.
            FileOutputStream fOut = new FileOutputStream(path);
            // Save the bitmap to a file as PNG
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
            okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

            // The filename sent to the server is always file_cached.png, whatever the temp file is
            // called; the new File is a second handle on the same path.
            Call cb = okHttpClient.newCall(getMultipartRequestBuilder("file_cached.png", apiUrl,
                new File(path)));
            // enqueue returns immediately. Both callbacks delete the temp file before they report,
            // so the file is removed after a network failure as well as after a response.
            cb.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e(TAG, "Multipart request failed", e);
                    file.delete();
                    callback.onDataReceived(new RestResponse(503, ""));
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    file.delete();
                    // Every HTTP status, 4xx and 5xx included, is passed through with its body;
                    // string() reads the body fully and closes it.
                    String body = response.body().string();
                    RestResponse result = new RestResponse(response.code(), body);
                    callback.onDataReceived(result);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onDataReceived(new RestResponse(503, ""));
        }
    }

    /**
     * Raw PUT, handled exactly like sendPostRequest: the body is data.toString(), the query map is
     * always empty, and results are reported the same way.
     */
    public void sendPutRequest(String apiUrl, Object data, final PutResponseCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String responseMsg = new String(((TypedByteArray) response2.getBody()).getBytes());
                RestResponse result = new RestResponse(200, responseMsg);
                callback.onDataReceived(result);
            }

            @Override
            public void failure(RetrofitError error) {
                int status = getRetrofitServerErrorStatus(error);
                RestResponse result = new RestResponse(status, "");
                callback.onDataReceived(result);
                super.failure(error);
            }
        };
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPutResponse(params, new TypedString(data.toString()), requestResponse);
    }

    /**
     * Votes on card nid by posting an empty body to the vote path; the caller learns only whether
     * it succeeded.
     */
    public void postCardVoting(final String nid, String drupalCookie, String drupalToken,
            final CardVotingCallback callback) {
        Log.d(TAG, "nid: " + nid);
        postCardAction(REQUEST_POST_CARD_VOTING, nid, callback);
    }

    /**
     * Same flow as postCardVoting, but the request goes to the /unpin path for nid.
     */
    public void postCardPinning(final String nid, String drupalCookie, String drupalToken,
            final CardVotingCallback callback) {
        Log.d(TAG, "nid: " + nid);
        postCardAction(REQUEST_POST_CARD_UNPIN, nid, callback);
    }

    /**
     * Shared by the two card actions. It formats urlTemplate with nid and posts an empty body. Any
     * success response reports true and any RetrofitError reports false, both with nid so the
     * caller can match the result to its card. The response body is never read.
     */
    private void postCardAction(String urlTemplate, final String nid, final CardVotingCallback callback) {
        String apiUrl = String.format(urlTemplate, nid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onCardVotingResponse(true, nid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onCardVotingResponse(false, nid);
                super.failure(error);
            }
        };
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(""), requestResponse); // Send empty body
    }

    /**
     * Follows stack nid by posting an empty body to its follow path; only success or failure is
     * reported, together with nid.
     */
    public void addStoryFollowing(final String nid, final StoryFollowingCallback callback) {
        String apiUrl = String.format(REQUEST_POST_STORY_FOLLOWING, nid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onStoryFollowingAddResponse(true, nid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onStoryFollowingAddResponse(false, nid);
                super.failure(error);
            }
        };
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(""), requestResponse);
    }

    /**
     * Counterpart of addStoryFollowing: it uses the /unfollow path and reports through
     * onStoryFollowingRemoveResponse.
     */
    public void removeStoryFollowing(final String nid, final StoryFollowingCallback callback) {
        String apiUrl = String.format(REQUEST_POST_UNFOLLOW_STACK, nid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onStoryFollowingRemoveResponse(true, nid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onStoryFollowingRemoveResponse(false, nid);
                super.failure(error);
            }
        };
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(""), requestResponse);
    }

    /**
     * Votes on comment cid with an empty body; the callback receives only the outcome and cid.
     */
    public void postCommentVoting(final String cid, final CommentVotingCallback callback) {
        String apiUrl = String.format(REQUEST_POST_COMMENT_VOTING, cid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onCommentVotingResponse(true, cid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onCommentVotingResponse(false, cid);
                super.failure(error);
            }
        };
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(""), requestResponse);
    }

    /**
     * Flags comment cid as inappropriate. It shares CommentVotingCallback with voting but reports
     * through onCommentInappropriateResponse.
     */
    public void postCommentInappropriate(final String cid, final CommentVotingCallback callback) {
        String apiUrl = String.format(REQUEST_POST_COMMENT_INAPPR_FLAGGING, cid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onCommentInappropriateResponse(true, cid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onCommentInappropriateResponse(false, cid);
                super.failure(error);
            }
        };
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(""), requestResponse);
    }

    /**
     * Serializes the answers before building the adapter. The body is a JSON array of answer
     * objects; if no answer qualifies, the array is [] and the request is still sent.
     */
    public void answerQuiz(final String cid, QuizAnswersInfo quizAnswer, final AnswerQuizCallback callback) {
        String apiUrl = String.format(REQUEST_POST_ANSWER_QUIZ, cid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onAnswerQuizResponse(true, cid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onAnswerQuizResponse(false, cid);
                super.failure(error);
            }
        };
        JSONArray jsonArray = parseAnswerQuizBody(quizAnswer);
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(jsonArray.toString()), requestResponse);
    }

    /**
     * Follows account uid with the same empty-body, boolean-result pattern as the stack calls.
     */
    public void addUserFollowing(final String uid, final UserFollowingCallback callback) {
        String apiUrl = String.format(REQUEST_POST_USER_FOLLOW, uid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onUserFollowingAddResponse(true, uid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onUserFollowingAddResponse(false, uid);
                super.failure(error);
            }
        };
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(""), requestResponse);
    }

    /**
     * Unfollows account uid and reports through onUserFollowingRemoveResponse.
     */
    public void removeUserFollowing(final String uid, final UserFollowingCallback callback) {
        String apiUrl = String.format(REQUEST_POST_USER_UNFOLLOW, uid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onUserFollowingRemoveResponse(true, uid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onUserFollowingRemoveResponse(false, uid);
                super.failure(error);
            }
        };
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(""), requestResponse);
    }

    /**
     * Turns each answer into an object with question_nid and alternatives_id, and keeps only
     * objects that ended up with both keys. org.json's put removes a key whose value is null, and
     * a put that throws leaves the object short, so such an answer is dropped instead of sent
     * half-filled. Example: two answers, the second with a null alternatives id, give a
     * one-element array holding only the first.
     */
    private JSONArray parseAnswerQuizBody(QuizAnswersInfo quizAnswer) {
        JSONArray array = new JSONArray();
        // The for-each loop throws NullPointerException if getQuizAnswerInfo returns null.
        for (QuizAnswerInfo answer : quizAnswer.getQuizAnswerInfo()) {
            JSONObject object = new JSONObject();
            try {
                object.put("question_nid", answer.getQuestionNid());
                object.put("alternatives_id", answer.getAlternativesId());
            } catch (JSONException e) {
                Log.e(TAG, "request parsing failed");
            }
            if (object.length() == 2) {
                array.put(object);
            }
        }
        return array;
    }

    /**
     * Paginated calls share one parameter shape: page as given, pageSize 10, and requestLandmark
     * only when it is non-null. For example, page 2 without a landmark gives {page=2,
     * pageSize=10}. The map goes to mRestService with the typed callback, which receives the
     * deserialized container.
     */
    public void getLatest(int page, String requestLandmark, AJPRetrofitCallback<AJPApiContainer<StackInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getLatest(params, callback);
    }

    public void getStack(String stackId, AJPRetrofitCallback<StackInfo> callback) {
        mRestService.getStack(stackId, callback);
    }

    public void getCard(String cardId, AJPRetrofitCallback<CardInfo> callback) {
        mRestService.getCard(cardId, callback);
    }

    /**
     * Same paging as getLatest plus filter=video_card, sent through the shared getCards service
     * call.
     */
    public void getVideoCards(int page, String requestLandmark, AJPRetrofitCallback<AJPApiContainer<CardInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("filter", "video_card");
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getCards(params, callback);
    }

    /**
     * Identical to getVideoCards except for filter=hot.
     */
    public void getTrendingCards(int page, String requestLandmark, AJPRetrofitCallback<AJPApiContainer<CardInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("filter", "hot");
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getCards(params, callback);
    }

    /**
     * Pages through the likes of cardId; the id is passed to the service as its own argument, not
     * in the map.
     */
    public void getCardLikes(int page, String requestLandmark, String cardId,
            AJPRetrofitCallback<AJPApiContainer<CardInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getCardLikes(cardId, params, callback);
    }

    /**
     * Pages through activity stream streamId, with the id passed as a separate argument.
     */
    public void getActivities(int page, String requestLandmark, String streamId,
            AJPRetrofitCallback<AJPApiContainer<ActivityFeedItemInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getActivityStream(streamId, params, callback);
    }

    /**
     * Pages through the comments of cid, using the standard paging map.
     */
    public void getComments(int page, String requestLandmark, String cid,
            AJPRetrofitCallback<AJPApiContainer<CommentInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getComments(cid, params, callback);
    }

    /**
     * The body is {"comment": commentText}; org.json removes the key when commentText is null, so
     * "{}" is sent then. If put throws, body becomes null and no request is made, so the callback
     * never runs.
     */
    public void addComment(String cid, String commentText, AJPRetrofitCallback<Response> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("comment", commentText);
        } catch (JSONException e) {
            body = null;
            Log.e(TAG, "request parsing failed");
        }
        if (body != null) {
            mRestService.addComment(cid, new TypedString(body.toString()), callback);
        }
    }

    /**
     * Votes for choice chid on debate card nid with body {"chid": chid}, e.g. chid 3 gives
     * {"chid":3}. The callback is keyed by chid, not nid.
     */
    public void postDebateCardVote(final String nid, final int chid, final DebateCardVoteCallback callback) {
        String apiUrl = String.format(REQUEST_POST_DEBATE_VOTE, nid);
        final HashMap<String, String> params = new HashMap<>();
        AJPRetrofitCallback<Response> requestResponse = new AJPRetrofitCallback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                callback.onDebateVotingResponse(true, chid);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onDebateVotingResponse(false, chid);
                super.failure(error);
            }
        };
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("chid", chid);
        } catch (JSONException e) {
            Log.e(TAG, "voteDebateCard JSON request parsing failed");
        }
        RestAdapter restAdapter = getHostAdapter(BASE_URL + apiUrl);
        AJPRetrofitGeneralInterface retrofitInterface = restAdapter.create(AJPRetrofitGeneralInterface.class);
        retrofitInterface.getPostResponse(params, new TypedString(jsonObj.toString()), requestResponse);
    }

    /**
     * Raw GET of the site path with the single parameter p; the callback gets the body as text
     * with status 200, or an error status with an empty body.
     */
    public void getTerms(String taxParam, GetResponseCallback callback) {
        Map<String, String> properties = new HashMap<>();
        properties.put("p", taxParam);
        sendGetRequest(REQUEST_GET_TERMS, properties, callback);
    }

    /**
     * type is sent as the screen parameter alongside the usual paging fields.
     */
    public void getFollowing(String type, String requestLandmark, String uid, int page,
            AJPRetrofitCallback<AJPApiContainer<AJPUserItemInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        params.put("screen", type);
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getFollowing(uid, params, callback);
    }

    /**
     * query is sent as the string parameter together with the usual paging fields.
     */
    public void getRecommended(int page, String requestLandmark, String query,
            AJPRetrofitCallback<AJPApiContainer<AJPUserItemInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("string", query);
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getRecommended(params, callback);
    }

    /**
     * A fixed first page of 3 entries with no requestLandmark; this method offers no way to ask
     * for later pages.
     */
    public void getFriends(AJPRetrofitCallback<AJPApiContainer<AJPUserItemInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "0"); // Hardcoded special case
        params.put("pageSize", Integer.toString(DEFAULT_SOCIAL_FRIENDS_PAGINATION_SIZE));
        mRestService.getFriends(params, callback);
    }

    /**
     * Same parameters as getRecommended, sent to the findPeople service call.
     */
    public void findPeople(int page, String requestLandmark, String query,
            AJPRetrofitCallback<AJPApiContainer<AJPUserItemInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("string", query);
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.findPeople(params, callback);
    }

    /**
     * Pages through the stacks of account uid.
     */
    public void getUserStories(String uid, int page, String requestLandmark,
            AJPRetrofitCallback<AJPApiContainer<StackInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getUserStories(uid, params, callback);
    }

    /**
     * Pages through the comments written by account uid; note that requestLandmark comes before
     * page in this signature.
     */
    public void getUserComments(String uid, String requestLandmark, int page,
            AJPRetrofitCallback<AJPApiContainer<AJPUserCommentItemInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("pageSize", Integer.toString(DEFAULT_PAGINATION_SIZE));
        if (requestLandmark != null) {
            params.put("requestLandmark", requestLandmark);
        }
        mRestService.getUserComments(uid, params, callback);
    }

    /**
     * Single-object fetches like this one pass the id straight to mRestService, which deserializes
     * through mGson.
     */
    public void getAJPUserProfile(String uid, AJPRetrofitCallback<AJPProfileInfo> callback) {
        mRestService.getAJPUserProfile(uid, callback);
    }

    /**
     * args are forwarded unchanged, and the result stays a raw JsonElement for the caller to
     * interpret.
     */
    public void checkUser(Map<String, String> args, AJPRetrofitCallback<JsonElement> callback) {
        mRestService.checkUser(args, callback);
    }

    /**
     * Raw POST of the JSON text to the account path; the callback receives the status and the
     * unparsed body.
     */
    public void postNewAccount(JSONObject registerBodyObj, PostResponseCallback callback) {
        sendPostRequest(REQUEST_POST_ACCOUNT_V2, registerBodyObj, callback);
    }

    /**
     * Raw PUT to the account update path, sent through sendPutRequest.
     */
    public void updateAccount(JSONObject accountUpdateParameters, PutResponseCallback callback) {
        sendPutRequest(REQUEST_PUT_ACCOUNT_UPDATE_V2, accountUpdateParameters, callback);
    }

    /**
     * Raw POST of the login JSON; the response body text reaches the callback unparsed.
     */
    public void postLoginUser(JSONObject loginBody, PostResponseCallback callback) {
        sendPostRequest(REQUEST_POST_LOGIN_V2, loginBody, callback);
    }

    /**
     * Gets the session token sent as X-CSRF-Token with later requests
     *
     * @param callback Callback for the response
     */
    public void getAccountToken(GetResponseCallback callback) {
        Map<String, String> properties = new HashMap<>(); // request without parameters
        sendGetRequest(REQUEST_GET_TOKEN, properties, callback);
    }

    /**
     * Fetches the category container through the typed service.
     */
    public void getCategories(AJPRetrofitCallback<AJPApiContainer<CategoryInfo>> callback) {
        mRestService.getCategories(callback);
    }

    public void getLocation(AJPRetrofitCallback<AJLocationInfo> callback) {
        mRestService.getLocation(callback);
    }

    /**
     * groupName is lower-cased with the device default locale; a null groupName throws
     * NullPointerException.
     */
    public void getAJECategories(String groupName, AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>> callback) {
        mRestService.getAJECategories(groupName.toLowerCase(), callback);
    }

    public void getEPGDataAJE(AJPRetrofitCallback<AJEPGData> callback) {
        mRestService.getEPGDataAJE(callback);
    }

    /**
     * Same lower-casing rule as getAJECategories.
     */
    public void getAJACategories(String groupName, AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>> callback) {
        mRestService.getAJACategories(groupName.toLowerCase(), callback);
    }


    /**
     * Only groupName is lower-cased; itemType is passed unchanged.
     */
    public void getAJEGroupItems(String itemType, String groupName,
            AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>> callback) {
        mRestService.getAJEGroupItemsByName(itemType, groupName.toLowerCase(), callback);
    }

    /**
     * Same rule as getAJEGroupItems: groupName is lower-cased and itemType is left unchanged.
     */
    public void getAJAGroupItems(String itemType, String groupName,
            AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>> callback) {
        mRestService.getAJAGroupItemsByName(itemType, groupName.toLowerCase(), callback);
    }

    /**
     * The result is built by the custom CategoryInfo deserializer registered in mGson.
     */
    public void getShelf(String shelfNid, AJPRetrofitCallback<CategoryInfo> callback) {
        mRestService.getShelf(shelfNid, callback);
    }

    /**
     * The result is built by the custom BundleInfo deserializer registered in mGson.
     */
    public void getBundle(String bundleNi, AJPRetrofitCallback<BundleInfo> callback) {
        mRestService.getBundle(bundleNi, callback);
    }

    /**
     * The result is built by the custom VideoInfo deserializer registered in mGson.
     */
    public void getVideo(String videoId, AJPRetrofitCallback<VideoInfo> callback) {
        mRestService.getVideo(videoId, callback);
    }

    /**
     * Forwards the event parameters unchanged. The callback is Retrofit's ResponseCallback, so it
     * receives the raw Response with no deserialization.
     */
    public void logBrightcoveEvent(@QueryMap Map<String, String> eventParams, ResponseCallback callback) {
        mRestService.logBrightcoveEvent(eventParams, callback);
    }

}
