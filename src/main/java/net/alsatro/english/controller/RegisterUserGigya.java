/*
 * Registers a site account with Gigya in up to three requests: get a registration token, register
 * with email, password and profile, then finalize. getData drives the chain and fetches a token
 * when none is given. finalizeRegistration fills in the user's UID and picture URLs before
 * reporting success. Failures are turned into a message by getError. The GigyaController can be
 * replaced through setGigyaController.
 */
package net.alsatro.english.controller;

import android.util.Log;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.model.User;
import net.alsatro.english.service.simpledb.AmazonSimpleDBHelper;
import net.alsatro.english.util.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserGigya {

    private static final String TAG = RegisterUserGigya.class.getSimpleName();
    private GigyaController mGigyaController;
    private String regToken;
    private BaseActivity baseActivity;

    public RegisterUserGigya(BaseActivity mBaseActivity) {
        baseActivity = mBaseActivity;
        setGigyaController(new GigyaController());
    }


    public void setGigyaController(GigyaController gigyaController) {
        this.mGigyaController = gigyaController;
    }


    public void getTokenGigya(final GigyaController.TokenGigyaCallback callback) {
        mGigyaController.gigyaRequest(GigyaController.ACCOUNTS_INIT_REGISTRATION, null, new GigyaController.GigyaResponse() {

            @Override
            public void onResponse(GSResponse gsResponse) {
                // As in finalizeRegistration, Gigya's 4xxxxx and 5xxxxx codes are failures.
                if (gsResponse != null && gsResponse.getErrorCode() >= 400000) {
                    // Routes into this object's own onFail, which turns the response into a
                    // validation message.
                    onFail(gsResponse, null);
                } else if (gsResponse != null) {
                    // The token is kept in the field and passed to the callback. It becomes ""
                    // when the response lacks it.
                    regToken = gsResponse.getString("regToken", "");
                    if (callback != null) {
                        callback.onSuccess(regToken);
                    }
                } else if (callback != null) {
                    // A null response reaches the callback as onFailed with no message.
                    callback.onFailed(null);
                }
            }


            @Override
            public void onFail(GSResponse gsResponse, String provider) {
                if (callback != null) {
                    callback.onFailed(getError(gsResponse));
                }
            }
        });
    }


    /**
     * Returns the same user at once, before the response fills in the UID, so callers that need
     * the UID must wait for onSuccess. The callback must not be null here.
     */
    public User finalizeRegistration(final User user, String regToken, final GigyaController.RegisterUserGiygaCallback callback) {
        GSObject params = new GSObject();
        params.put("regToken", regToken);
        mGigyaController.gigyaRequest(GigyaController.ACCOUNTS_FINALIZE_REGISTRATION, params, new GigyaController.GigyaResponse() {
            @Override
            public void onResponse(GSResponse gsResponse) {
                // Gigya's 4xxxxx and 5xxxxx codes are failures; a pending state (2xxxxx) signs
                // the user in as before.
                if (gsResponse.getErrorCode() >= 400000) {
                    callback.onFailed(getError(gsResponse));
                    return;
                }
                // UID falls back to "0" when the response data lacks it.
                user.UID = gsResponse.getData().getString("UID", "0");
                user.thumbnailURL = AmazonSimpleDBHelper.setThumbnailUrl(user.email);
                user.photoURL = AmazonSimpleDBHelper.setPhotoUrl(user.email);

                callback.onSuccess(user);
            }

            @Override
            public void onFail(GSResponse gsResponse, String provider) {
                callback.onFailed(getError(gsResponse));
            }
        });


        return user;
    }


    public GSObject getParams(String regToken, User user) {
        GSObject params = new GSObject();

        // The profile goes to Gigya as a JSON string holding the email and the nickname as
        // firstName. A JSONException leaves params only partly filled.
        JSONObject profile = new JSONObject();

        try {
            profile.put("email", user.email);
            profile.put("firstName", user.nickname);

            params.put("email", user.email);
            params.put("password", user.password);
            params.put("regToken", regToken);
            params.put("profile", profile.toString());
        } catch (JSONException e) {
            Log.i(TAG, "Problem getting the user values");
            CrashReport.logException(e);
        }
        return params;
    }


    /**
     * Without a regToken a new token is requested first, and the registration goes on with it.
     */
    public void getData(final User user, String regToken, final GigyaController.RegisterUserGiygaCallback callback) {

        // Recurses at most once: the fetched token is never null (at worst ""), so the second call
        // goes straight to register.
        if (regToken == null) {
            getTokenGigya(new GigyaController.TokenGigyaCallback() {
                @Override
                public void onSuccess(String token) {
                    getData(user, token, callback);
                }

                @Override
                public void onFailed(String message) {
                    callback.onFailed(message);
                }
            });
        } else {


            GSObject params = getParams(regToken, user);

            mGigyaController.gigyaRequest(GigyaController.ACCOUNTS_REGISTRER, params, new GigyaController.GigyaResponse() {


                @Override
                public void onResponse(GSResponse gsResponse) {
                    // Only status "206" continues, finalizing with the regToken from this
                    // response. Any other status, including "200", is reported through onFailed.
                    String statusCode = gsResponse.getString("statusCode", "");
                    if (statusCode.equalsIgnoreCase("206")) {
                        String regToken = gsResponse.getString("regToken", "");
                        finalizeRegistration(user, regToken, callback);
                    } else {
                        callback.onFailed(getError(gsResponse));
                    }
                }

                @Override
                public void onFail(GSResponse gsResponse, String provider) {
                    callback.onFailed(getError(gsResponse));
                }
            });

        }
    }

    /**
     * Uses the message of the first validation error when there is one, "Validation error" if that
     * error has no message, and "Registration error!" otherwise.
     */
    public String getError(GSResponse gsResponse) {
        String error = "Registration error!";
        GSObject object = gsResponse.getData();
        if (object.containsKey("validationErrors")) {
            error = object.getArray("validationErrors", new GSArray()).getObject(0).getString("message", "Validation error");
        }
        return error;
    }


}
