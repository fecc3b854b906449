/*
 * Wraps the Gigya SDK for social sign-in, account lookups and logout, and stores the signed-in
 * user. Every request first re-initializes the SDK singleton from the saved settings through
 * instanceAljazeera, then sends the call and hands the response to a GigyaResponse callback.
 * Social login runs from socialAuthentication to login to setUser. setUser saves the user through
 * UserController and broadcasts a local "user_message" intent, and getGigyaInformation does the
 * same from a login response. Each instance keeps a flag so that only one login is in flight at a
 * time. Provider maps the provider codes sent to Gigya to their display labels.
 */
package net.alsatro.english.controller;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.model.User;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.service.simpledb.AmazonSimpleDBHelper;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.Utils;

public class GigyaController {

    private static final String TAG = "GigyaController";

    /**
     * Gigya method names passed as the formula argument of gigyaRequest.
     */
    public static final String ACCOUNTS_INIT_REGISTRATION = "accounts.initRegistration";
    public static final String ACCOUNTS_NOTIFYLOGIN = "socialize.notifyLogin";
    public static final String ACCOUNTS_FINALIZE_REGISTRATION = "accounts.finalizeRegistration";
    public static final String ACCOUNTS_REGISTRER = "accounts.register";
    public static final String ACCOUNTS_GET_CONFLICT = "accounts.getConflictingAccount";
    public static final String ACCOUNTS_LOGIN = "accounts.login";
    public static final String ACCOUNTS_LOGOUT = "socialize.logout";
    public static final String ACCOUNTS_RESET_PASSWORD = "accounts.resetPassword";
    public static final String ACCOUNTS_GET_USER_INFO = "socialize.getUserInfo";
    /**
     * Error codes compared against response.getErrorCode() in the login listener.
     */
    public static final int ACCOUNT_LINKED = 200009;
    public static final int LOGIN_ID_EXIST = 403043;
    private final int OPERATION_CANCELED = 200001;


    /**
     * Callback shapes used by RegisterUserGigya to report registration and token results.
     */
    public interface RegisterUserGiygaCallback {
        void onSuccess(User user);

        void onFailed(String message);
    }

    public interface TokenGigyaCallback {
        void onSuccess(String regToken);

        void onFailed(String message);
    }

    public GSAPI getGSAPI() {
        return GSAPI.getInstance();
    }

    /**
     * Only delegates to instanceAljazeera; the context argument is not read.
     */
    private static void gigyaInit(Context context) {
        instanceAljazeera();
    }

    public static void instanceAljazeera() {
        SettingsResponseModel mSettingResponse = Utils.getSettingPreferences(AlJazeeraApplication.getInstance().getBaseContext());

        // When no settings are saved, nothing is initialized here.
        if (mSettingResponse != null) {
            // The Balkans version passes an extra data-centre host to initialize, while other
            // versions use the SDK's default.
            if (LenguageController.isVersionBalkans()) {
                GSAPI.getInstance().initialize(AlJazeeraApplication.getInstance().getBaseContext(),
                        mSettingResponse.data.services.gigya.production.apiKey, "eu1.gigya.com");
            } else {
                GSAPI.getInstance().initialize(AlJazeeraApplication.getInstance().getBaseContext(),
                        mSettingResponse.data.services.gigya.production.apiKey);
            }

        }
    }

    public interface GigyaResponse {
        void onResponse(GSResponse gsResponse);

        void onFail(GSResponse gsResponse, String provider);
    }

    private boolean mProcessingLogin = false;

    /**
     * Every response, error responses included, goes to onResponse and onFail is never called, so
     * callers check the error code themselves. An exception during init or send is logged and
     * swallowed, and then the callback never runs.
     */
    public void gigyaRequest(String formula, GSObject params, final GigyaResponse gigyaResponse) {

        try {
            instanceAljazeera();

            getGSAPI().sendRequest(formula, params, new GSResponseListener() {
                @Override
                public void onGSResponse(String eventName, GSResponse gsResponse,
                                         Object context) {
                    // A null callback is allowed, as logOut passes one.
                    if (gigyaResponse != null) {
                        gigyaResponse.onResponse(gsResponse);
                    }
                }
            }, null);
        } catch (Exception e) {

            CrashReport.logException(e);
            Log.i(TAG, "Problem initialize giyga");

        }

    }

    public void socialAuthentication(final String provider, final GigyaResponse responseCallback) {

        // The site provider is skipped entirely: no request is sent and no callback runs.
        if (!provider.equals(Provider.SITE.getCode())) {
            final GSObject params = new GSObject();
            params.put("facebookLoginBehavior", "NATIVE_WITH_FALLBACK");
            params.put("provider", provider);

            instanceAljazeera();

            final GSAPI gsApi = GSAPI.getInstance();
            // The login behaviour is set on the shared singleton, so it also applies to later
            // logins through the same SDK instance.
            gsApi.setLoginBehavior(GSAPI.LoginBehavior.WEBVIEW_DIALOG);

            login(gsApi, params, responseCallback);
        }
    }


    public void login(final GSAPI gsapi, final GSObject params, final GigyaResponse responseCallback) {
        // mProcessingLogin drops a second login while one is in flight. It is cleared in the
        // response listener and when the login call throws.
        if (mProcessingLogin) {
            return;
        }
        // The flag belongs to this instance, so logins through separate GigyaController objects
        // are not blocked by each other.
        mProcessingLogin = true;

        instanceAljazeera();

        try {
            // A missing "provider" key throws GSKeyNotFoundException, which is caught below and
            // clears the flag. targetProvider falls back to "" when absent.
            final String provider = params.getString("provider");
            final String targetProvider = params.containsKey("targetProvider") ? params.getString("targetProvider") : "";
            gsapi.login(params, new GSResponseListener() {

                @Override
                public void onGSResponse(String method, GSResponse response,
                                         Object context) {
                    // On success the caller's callback is not called; the result is reported only
                    // through setUser's broadcast. The callback hears only about codes other than
                    // 0, ACCOUNT_LINKED and OPERATION_CANCELED.
                    if (response.getErrorCode() == 0) {
                        GSObject user = response.getData();
                        setUser(user, provider);
                    } else if (response.getErrorCode() == ACCOUNT_LINKED) {
                        // The flag is cleared before the retry, or the nested login would drop the
                        // retry as already in flight. The return then skips the final clear, which
                        // would otherwise reset the flag that the retry has just set.
                        mProcessingLogin = false;
                        socialAuthentication(targetProvider, null);
                        return;
                    } else if (response.getErrorCode() == OPERATION_CANCELED) {
                        // With a null user, setUser saves and broadcasts nothing and returns an
                        // empty User.
                        setUser(null, provider);
                    } else if (responseCallback != null) {
                        responseCallback.onFail(response, provider);
                    }
                    mProcessingLogin = false;
                }

            }, false, null);
        } catch (GSKeyNotFoundException e) {
            CrashReport.logException(e);
            Log.i(TAG, "Login Failed.");
            mProcessingLogin = false;
        } catch (Exception e) {
            CrashReport.logException(e);
            mProcessingLogin = false;
        }

    }

    /**
     * Only a response with error code 0 reaches the callback. A failing response, or a user
     * without "regToken" (logged), ends silently. The context argument is not read.
     */
    public void getConflictingAccount(GSObject user, final GigyaResponse callback, Context context) {
        if (user != null) {

            try {
                String regToken;
                regToken = user.getString("regToken");

                GSObject params = new GSObject();
                params.put("regToken", regToken);

                gigyaRequest(ACCOUNTS_GET_CONFLICT, params, new GigyaResponse() {

                    @Override
                    public void onResponse(GSResponse gsResponse) {
                        if (gsResponse.getErrorCode() == 0) {
                            callback.onResponse(gsResponse);
                        }
                    }

                    @Override
                    public void onFail(GSResponse gsResponse, String provider) {
                    }

                });
            } catch (GSKeyNotFoundException e) {
                CrashReport.logException(e);
            }
        }
    }


    /**
     * Builds the User from a Gigya user object. With Twitter, the email field takes the "nickname"
     * value. The UID is the MD5 of the email when there is one. Any exception, such as a missing
     * key, is logged, and the partly filled User is still returned without being saved or
     * broadcast.
     */
    public User setUser(GSObject user, String provider) {
        User userObject = new User();

        try {
            if (user != null) {
                userObject.nickname = user.getString("firstName");
                userObject.photoURL = user.getString("photoURL");
                userObject.thumbnailURL = user.getString("photoURL");

                Context context = AlJazeeraApplication.getInstance().getApplicationContext();

                if (provider.equalsIgnoreCase(Provider.TWITTER.getCode())) {
                    userObject.email = user.getString("nickname");
                } else {
                    userObject.email = user.getString("email");
                }

                if(userObject.email != null){
                    userObject.UID = Utils.encryptMD5(userObject.email);
                }
                // Every social user gets the same password value: the MD5 of one fixed string.
                userObject.password = Utils.encryptMD5("SOCIAL_PASSWORD_PLACEHOLDER");

                UserController.setUserInformation(context, userObject);

                Intent notifyLogin = new Intent("user_message");
                notifyLogin.putExtra("operation", "show");
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        notifyLogin);
            }
        } catch (Exception e) {
            CrashReport.logException(e);
        }
        return userObject;
    }

    public void logOut() {
        gigyaInit(AlJazeeraApplication.getInstance().getBaseContext());

        try {
            // Cookies are cleared before the logout request is sent, and a failure here is logged
            // without stopping the logout.
            CookieSyncManager.createInstance(AlJazeeraApplication.getInstance().getBaseContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            CrashReport.logException(e);
        }

        // Null params and a null callback, so the logout response is ignored.
        gigyaRequest(ACCOUNTS_LOGOUT, null, null);
    }

    public static void notifyUserAuthentication() {
        try {
            // The same broadcast that setUser sends after a social login.
            Intent notifyLogin = new Intent("user_message");
            notifyLogin.putExtra("operation", "show");
            LocalBroadcastManager.getInstance(AlJazeeraApplication.getInstance().getBaseContext()).sendBroadcast(
                    notifyLogin);
        } catch (Exception e) {
            CrashReport.logException(e);
        }
    }

    /**
     * Builds a user from a login response. UID defaults to "", and the nickname comes from
     * profile.firstName. If "profile" is absent, the empty GSObject used in its place throws on
     * getString. That is logged, and the returned user is neither saved nor broadcast.
     */
    public static User getGigyaInformation(final String username, GSResponse response) {
        User user = null;
        try {
            user = new User();

            user.UID = response.getData().getString("UID", "");
            user.email = username;
            user.thumbnailURL = AmazonSimpleDBHelper.setThumbnailUrl(user.email);
            user.photoURL = AmazonSimpleDBHelper.setPhotoUrl(user.email);

            user.nickname = response.getData().getObject("profile", new GSObject()).getString("firstName");

            UserController.setUserInformation(AlJazeeraApplication.getInstance().getBaseContext(), user);
            notifyUserAuthentication();

        } catch (GSKeyNotFoundException e) {
            CrashReport.logException(e);
        }

        return user;
    }


    /**
     * The code is the provider value sent to Gigya, and the label is the display name.
     */
    static public enum Provider {
        TWITTER("twitter", "Twitter"),
        FACEBOOK("facebook", "Facebook"),
        GOOGLE_PLUS("googleplus", "Google+"),
        SITE("site", "Al Jazeera");

        Provider(String code, String label) {
            mCode = code;
            mLabel = label;
        }

        private String mCode;
        private String mLabel;

        public String getCode() {
            return mCode;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    /**
     * Matches on the label, not the code: "Facebook" becomes provider "facebook". An unknown label
     * leaves "provider" out, but loginMode, regToken and include are still set.
     */
    public static GSObject linkAccountParamsFromProvider(String token, String provider) {
        final GSObject params = new GSObject();

        if (provider.equals(Provider.GOOGLE_PLUS.getLabel())) {
            params.put("provider", Provider.GOOGLE_PLUS.getCode());

        } else if (provider.equals(Provider.FACEBOOK.getLabel())) {
            params.put("provider", Provider.FACEBOOK.getCode());

        } else if (provider.equals(Provider.TWITTER.getLabel())) {
            params.put("provider", Provider.TWITTER.getCode());

        } else if (provider.equals(Provider.SITE.getLabel())) {
            params.put("provider", Provider.SITE.getCode());
        }

        params.put("loginMode", "link");
        params.put("regToken", token);
        params.put("include", "profile");
        return params;
    }
}
