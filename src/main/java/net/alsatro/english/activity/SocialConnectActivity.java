/*
 * Offers three social providers, e-mail sign-in and sign-up, routed through one GigyaController or
 * through separate activities. Success is not handled in the callbacks here; the activity closes
 * only when the local "user_message" broadcast carries operation "show". A social failure with
 * error code LOGIN_ID_EXIST starts a second Gigya call to find the existing account, then a dialog
 * that uses the registration token from the first attempt. Other failures show their error details
 * in a toast.
 */
package net.alsatro.english.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.GigyaController;
import net.alsatro.english.ui.fragment.LinkAccountFragment;
import net.alsatro.english.util.CrashReport;

/**
 * The sign-in hub: social sign-in, e-mail sign-in and sign-up. It closes once a user is signed
 * in, which GigyaController announces with the local broadcast "user_message" / "show".
 */
public class SocialConnectActivity extends BaseActivity {

    /**
     * One controller serves every social sign-in and the conflicting-account lookup started from
     * this screen.
     */
    private final GigyaController mGigyaController = new GigyaController();

    private final BroadcastReceiver mUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other operations sent on the same action are ignored, so the screen stays open for
            // them.
            if ("show".equals(intent.getStringExtra("operation"))) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_connect);
        getToolbarController().setLeftButtonVisibility(View.VISIBLE);
        getToolbarController().setTitleListener(getString(R.string.login_title));

        // Each provider button passes its provider's code string into the same socialLogin flow.
        findViewById(R.id.facebook_button).setOnClickListener(v -> socialLogin(GigyaController.Provider.FACEBOOK.getCode()));
        findViewById(R.id.twitter_button).setOnClickListener(v -> socialLogin(GigyaController.Provider.TWITTER.getCode()));
        findViewById(R.id.google_button).setOnClickListener(v -> socialLogin(GigyaController.Provider.GOOGLE_PLUS.getCode()));
        findViewById(R.id.email_login_button).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        findViewById(R.id.sign_up_button).setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));

        // Registered for the whole life of the screen, so a sign-in finished in LoginActivity or
        // SignUpActivity closes it too.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUserReceiver, new IntentFilter("user_message"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserReceiver);
        super.onDestroy();
    }

    private void socialLogin(String provider) {
        mGigyaController.socialAuthentication(provider, new GigyaController.GigyaResponse() {
            // Left empty because closing on success is driven by the "user_message" broadcast, not
            // by this callback.
            @Override
            public void onResponse(GSResponse gsResponse) {
            }

            @Override
            public void onFail(GSResponse gsResponse, String provider) {
                // Only this error code leads to account linking; every other failure ends in a
                // toast with the error details.
                if (gsResponse.getErrorCode() == GigyaController.LOGIN_ID_EXIST) {
                    showLinkAccount(gsResponse, provider);
                } else {
                    AlJazeeraApplication.showMessage(SocialConnectActivity.this, gsResponse.getErrorDetails());
                }
            }
        });
    }

    /**
     * The social account's e-mail already has an account: ask for its password to link the two.
     */
    private void showLinkAccount(final GSResponse loginResponse, final String provider) {
        mGigyaController.getConflictingAccount(loginResponse.getData(), new GigyaController.GigyaResponse() {
            @Override
            public void onResponse(GSResponse gsResponse) {
                try {
                    // The registration token is read from the original failed login response; the
                    // lookup answer supplies only the loginID.
                    String token = loginResponse.getData().getString("regToken");
                    // The default empty GSObject means a missing conflictingAccount ends in
                    // GSKeyNotFoundException rather than a null dereference, so both missing keys
                    // land in the same catch.
                    String loginID = gsResponse.getData().getObject("conflictingAccount", new GSObject()).getString("loginID");
                    LinkAccountFragment.newInstance(loginID, token, provider).show(getFragmentManager(), "LinkAccount");
                } catch (GSKeyNotFoundException e) {
                    // With either key absent no dialog appears and the exception is only reported.
                    CrashReport.logException(e);
                }
            }

            // A failed lookup shows nothing, and the screen stays as it was.
            @Override
            public void onFail(GSResponse gsResponse, String provider) {
            }
        }, this);
    }
}
