// Stand-in for the Gigya socialize SDK's GSAPI, the client of Gigya's sign-in service. It is a
// plain sign-in service of its own, in memory on this machine: site accounts are registered
// (accounts.initRegistration, accounts.register, accounts.finalizeRegistration), logged in
// (accounts.login), reset (accounts.resetPassword, which records the request) and linked to social
// identities (accounts.login with loginMode "link", accounts.getConflictingAccount); login() signs
// in with a social provider. No provider's sign-in page can be reached from here: setProviderUser
// stands for the user signing in on it, and without it a social login ends as cancelled (200001).
// Errors come with Gigya's codes: 200009 accounts linked, 206001 pending registration, 400002
// missing parameter, 400006 invalid regToken, 400009 validation error (400003 email exists),
// 403042 invalid login, 403043 login identifier exists, 403047 no such login id, 500001 method
// not served here. Answers reach the listener on the main thread.
package com.gigya.socialize.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Unlike the real GSAPI, which sends each request over the network to Gigya's servers, this one
 * works out every answer at once on the calling thread, under the instance's lock, from maps held
 * by its single process-wide instance. It then posts the finished GSResponse to the main thread
 * only when a listener is given. Accounts, regTokens, provider users and the session last only as
 * long as the process and are shared by every caller. A regToken from initRegistration serves
 * finalizeRegistration only after register has tied an account to it. Finalizing or linking
 * removes the token, so each regToken completes one registration or one link. Site and social
 * logins both set the one session, which only socialize.logout clears, and any method that answer
 * does not list gets 500001 instead of being forwarded.
 */
public class GSAPI {
    private static final String TAG = "GSAPI";
    private static final GSAPI instance = new GSAPI();

    public enum LoginBehavior {WEBVIEW_DIALOG}

    private static final class Account {
        final String uid = UUID.randomUUID().toString().replace("-", "");
        String email;
        String password;
        String firstName;
        String photoURL = "";
        boolean finalized;
        /** "site" when it has a password, then "provider:identity email" of each linked identity. */
        final Set<String> logins = new LinkedHashSet<>();
    }

    /** What a regToken stands for: a registration (account null until register) or a link. */
    private static final class Token {
        Account account;
        String provider;
        GSObject identity;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, GSObject> providerUsers = new HashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private String apiKey;
    private Account session;

    private GSAPI() {
    }

    public static GSAPI getInstance() {
        return instance;
    }

    public void initialize(Context context, String apiKey) {
        initialize(context, apiKey, "us1.gigya.com");
    }

    public synchronized void initialize(Context context, String apiKey, String domain) {
        this.apiKey = apiKey;
        Log.d(TAG, "initialized for " + domain);
    }

    /** No provider's page is shown here (see setProviderUser), so the behaviour changes nothing. */
    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    /**
     * Stands for the user signing in on the provider's page: user holds what the provider tells
     * (email, firstName, nickname, photoURL). Null signs out of the provider.
     */
    public synchronized void setProviderUser(String provider, GSObject user) {
        if (user == null) {
            providerUsers.remove(provider);
        } else {
            providerUsers.put(provider, user);
        }
    }

    /** The login ids whose password reset was asked for, oldest first. */
    public synchronized List<String> getPasswordResets() {
        return new ArrayList<>(passwordResets);
    }

    /** Whether an account is signed in: from a login or registration until socialize.logout. */
    public synchronized boolean isSessionOpen() {
        return session != null;
    }

    public void sendRequest(final String method, GSObject params, final GSResponseListener listener, final Object context) {
        GSObject data;
        synchronized (this) {
            data = apiKey == null ? error(400002, "Missing required parameter: apiKey")
                    : answer(method, params == null ? new GSObject() : params);
        }
        deliver(method, data, listener, context);
    }

    /** Social login with params "provider"; the silent flag changes nothing here. */
    public void login(GSObject params, GSResponseListener listener, boolean silent, Object context) {
        GSObject data;
        synchronized (this) {
            data = apiKey == null ? error(400002, "Missing required parameter: apiKey")
                    : socialLogin(params.getString("provider", ""));
        }
        deliver("login", data, listener, context);
    }

    private GSObject answer(String method, GSObject params) {
        switch (method) {
            case "accounts.initRegistration": {
                String regToken = newToken(new Token());
                GSObject data = ok();
                data.put("regToken", regToken);
                return data;
            }
            case "accounts.register":
                return register(params);
            case "accounts.finalizeRegistration": {
                Token token = tokens.get(params.getString("regToken", ""));
                if (token == null || token.account == null) {
                    return error(400006, "Invalid parameter value: regToken");
                }
                tokens.values().remove(token);
                token.account.finalized = true;
                return userData(token.account, "site");
            }
            case "accounts.login":
                return siteLogin(params);
            case "accounts.resetPassword": {
                String loginId = params.getString("loginID", "");
                if (findByEmail(loginId) == null) {
                    return error(403047, "Login ID does not exist");
                }
                passwordResets.add(loginId);
                Log.i(TAG, "Password reset e-mail for " + loginId);
                return ok();
            }
            case "accounts.getConflictingAccount": {
                Token token = tokens.get(params.getString("regToken", ""));
                Account existing = token == null || token.identity == null ? null
                        : findByEmail(token.identity.getString("email", ""));
                if (existing == null) {
                    return error(400006, "Invalid parameter value: regToken");
                }
                GSArray providers = new GSArray();
                for (String login : existing.logins) {
                    providers.add(login.split(":")[0]);
                }
                GSObject conflict = new GSObject();
                conflict.put("loginID", existing.email);
                conflict.put("loginProviders", providers);
                GSObject data = ok();
                data.put("conflictingAccount", conflict);
                return data;
            }
            case "socialize.logout":
                session = null;
                return ok();
            default:
                return error(500001, "Method not served here: " + method);
        }
    }

    private GSObject register(GSObject params) {
        Token token = tokens.get(params.getString("regToken", ""));
        if (token == null || token.identity != null) {
            return error(400006, "Invalid parameter value: regToken");
        }
        String email = params.getString("email", "");
        String password = params.getString("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return error(400002, "Missing required parameter: " + (email.isEmpty() ? "email" : "password"));
        }
        if (findByEmail(email) != null) {
            GSObject validation = new GSObject();
            validation.put("errorCode", 400003);
            validation.put("fieldName", "email");
            validation.put("message", "email already exists");
            GSArray validationErrors = new GSArray();
            validationErrors.add(validation);
            GSObject data = error(400009, "Validation error");
            data.put("validationErrors", validationErrors);
            return data;
        }
        Account account = new Account();
        account.email = email;
        account.password = password;
        account.logins.add("site");
        try {
            account.firstName = new JSONObject(params.getString("profile", "{}")).optString("firstName", null);
        } catch (JSONException e) {
            return error(400006, "Invalid parameter value: profile");
        }
        accounts.put(account.uid, account);
        token.account = account;
        GSObject data = error(206001, "Account Pending Registration");
        data.put("regToken", params.getString("regToken", ""));
        data.put("UID", account.uid);
        return data;
    }

    private GSObject siteLogin(GSObject params) {
        Account account = findByEmail(params.getString("loginID", ""));
        if (account == null || account.password == null || !account.password.equals(params.getString("password", ""))) {
            return error(403042, "Invalid LoginID", "invalid loginID or password");
        }
        if (!account.finalized) {
            return error(206001, "Account Pending Registration");
        }
        if ("link".equals(params.getString("loginMode", ""))) {
            Token token = tokens.get(params.getString("regToken", ""));
            if (token == null || token.identity == null) {
                return error(400006, "Invalid parameter value: regToken");
            }
            tokens.values().remove(token);
            account.logins.add(token.provider + ":" + token.identity.getString("email", ""));
            return error(200009, "Accounts linked");
        }
        session = account;
        return userData(account, "site");
    }

    private GSObject socialLogin(String provider) {
        GSObject identity = providerUsers.get(provider);
        if (identity == null) {
            return error(200001, "Operation canceled");
        }
        String email = identity.getString("email", "");
        String login = provider + ":" + email;
        for (Account account : accounts.values()) {
            if (account.logins.contains(login)) {
                session = account;
                return socialData(account, provider, identity);
            }
        }
        if (findByEmail(email) != null) {
            Token token = new Token();
            token.provider = provider;
            token.identity = identity;
            GSObject data = error(403043, "Login identifier exists");
            data.put("regToken", newToken(token));
            return data;
        }
        Account account = new Account();
        account.email = email;
        account.firstName = identity.getString("firstName", null);
        account.photoURL = identity.getString("photoURL", "");
        account.finalized = true;
        account.logins.add(login);
        accounts.put(account.uid, account);
        session = account;
        return socialData(account, provider, identity);
    }

    private Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.toLowerCase(Locale.ROOT).equals(email.toLowerCase(Locale.ROOT))) {
                return account;
            }
        }
        return null;
    }

    private String newToken(Token token) {
        String regToken = UUID.randomUUID().toString();
        tokens.put(regToken, token);
        return regToken;
    }

    private static GSObject userData(Account account, String provider) {
        GSObject profile = new GSObject();
        profile.put("email", account.email);
        profile.put("firstName", account.firstName);
        GSObject data = ok();
        data.put("UID", account.uid);
        data.put("loginProvider", provider);
        data.put("profile", profile);
        return data;
    }

    /** The user as a social login gives it: the account's fields at the top level. */
    private static GSObject socialData(Account account, String provider, GSObject identity) {
        GSObject data = userData(account, provider);
        data.put("email", account.email);
        data.put("firstName", account.firstName);
        data.put("nickname", identity.getString("nickname", account.firstName));
        data.put("photoURL", identity.getString("photoURL", account.photoURL));
        return data;
    }

    private static GSObject ok() {
        GSObject data = new GSObject();
        data.put("statusCode", 200);
        data.put("errorCode", 0);
        return data;
    }

    private static GSObject error(int errorCode, String message) {
        return error(errorCode, message, message);
    }

    private static GSObject error(int errorCode, String message, String details) {
        GSObject data = new GSObject();
        data.put("statusCode", errorCode / 1000);
        data.put("errorCode", errorCode);
        data.put("errorMessage", message);
        data.put("errorDetails", details);
        return data;
    }

    private void deliver(final String method, GSObject data, final GSResponseListener listener, final Object context) {
        final GSResponse response = new GSResponse(method, data);
        Log.d(TAG, response.toString());
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGSResponse(method, response, context));
        }
    }
}
