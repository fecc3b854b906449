/*
 * Keeps at most one user as Gson JSON under a single preference key; being signed in means only
 * that a readable, non-empty value is stored there.
 */
package net.alsatro.english.controller;

import android.content.Context;

import com.google.gson.Gson;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.model.User;
import net.alsatro.english.util.PreferenceHelper;

import timber.log.Timber;

/**
 * The signed-in user, kept as JSON in the preference USER_INFORMATION.
 */
public final class UserController {

    private static final String TAG = UserController.class.getSimpleName();
    private static final String USER_INFORMATION = "USER_INFORMATION";

    private UserController() {
    }

    public static boolean isUserSignedIn() {
        // Parses the stored JSON on each call, so an unreadable value counts as signed out.
        return getUserPreference(AlJazeeraApplication.getInstance()) != null;
    }

    public static void setUserInformation(Context context, User user) {
        // Overwrites whatever user was stored before.
        PreferenceHelper.saveStringPreference(USER_INFORMATION, new Gson().toJson(user), context);
    }

    /**
     * Returns null when no user is stored or the stored value cannot be read.
     */
    public static User getUserPreference(Context context) {
        String json = PreferenceHelper.getStringPreference(USER_INFORMATION, context);
        // An empty string counts the same as no stored value.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // A stored JSON null also parses to null.
            return new Gson().fromJson(json, User.class);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Problem reading the stored user.");
            return null;
        }
    }
}
