/*
 * Collects name, email, password and a confirmation, then registers the account through
 * RegisterUserGigya. validateData checks the fields in a fixed order and shows the message for the
 * first check that fails. When all checks pass, it shows a loading dialog and calls
 * setUserInformation, which starts a two-step asynchronous chain. First getTokenGigya fetches a
 * token, then userRegister sends the user with that token. On success, successSignUp stores the
 * user, sends a local user_message broadcast and finishes the host; a failure at either step goes
 * to dialogCancel. The privacy link opens InAppBrowserActivity with a URL taken from the
 * application settings.
 */
package net.alsatro.english.ui.fragment.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.activity.InAppBrowserActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.GigyaController;
import net.alsatro.english.controller.RegisterUserGigya;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.User;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.Utils;

public class SignUpFragment extends Fragment {

    /**
     * Declared here but not used in this class.
     */
    private static String TAG = SignUpFragment.class.getSimpleName();
    private TextView mEmailTextView;
    /**
     * Holds an EditText, stored as its TextView supertype.
     */
    private TextView mNameTextView;
    private TextView mPasswordTextView;
    private Button mDoneButton;
    private TextView confirmPasswordTextView;

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready for the toolbar and for the
     * controller built there.
     */
    private BaseActivity baseActivity;
    /**
     * Built in onCreateView from the host activity; setRegisterController lets it be swapped out.
     */
    private RegisterUserGigya registrerUserGigya;
    /**
     * Created by showLoading and dismissed by dialogCancel or successSignUp.
     */
    private ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);

        mEmailTextView = (TextView) rootView.findViewById(R.id.email_txt);
        mNameTextView = (EditText) rootView.findViewById(R.id.name_txt);
        mPasswordTextView = (TextView) rootView.findViewById(R.id.password_txt);
        confirmPasswordTextView = (TextView) rootView.findViewById(R.id.password_confirm_txt);
        TextView privacyTextView = (TextView) rootView.findViewById(R.id.privacyTextView);
        mDoneButton = (Button) rootView.findViewById(R.id.done_btn);

        configureToolbar();

        setRegisterController(new RegisterUserGigya(baseActivity));

        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getUrlPrivacy follows a chain of settings fields, and a null anywhere throws
                    // here. That exception is caught below, so the analytics event is logged only
                    // after the browser has been started.
                    intentToInBrowseApp(getUrlPrivacy());
                    AnalyticsController.INSTANCE.logBasicEvent("OnClick_PrivacyPolicy", null);
                } catch (Exception e) {
                    CrashReport.logException(e);
                }
            }
        });

        // One varargs call styles every text view and the Done button.
        AlJazeeraTextViewHelper.applyPlainStyle(privacyTextView, confirmPasswordTextView, mPasswordTextView, mNameTextView, mEmailTextView, (TextView) rootView.findViewById(R.id.sign_up_title_txt), mDoneButton);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateData(mEmailTextView.getText().toString(), mNameTextView.getText().toString(),
                        mPasswordTextView.getText().toString(), confirmPasswordTextView.getText().toString());
            }
        });

        // Pressing Done on the last field runs the same validation as the button.
        confirmPasswordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        validateData(mEmailTextView.getText().toString(), mNameTextView.getText().toString(),
                                mPasswordTextView.getText().toString(), confirmPasswordTextView.getText().toString());
                        break;
                }

                return false;
            }
        });

        mNameTextView.requestFocus();
        mNameTextView.setFocusable(true);


        return rootView;
    }

    private void intentToInBrowseApp(String url) {
        Intent intentPrivacy = new Intent(baseActivity, InAppBrowserActivity.class);
        // The URL is passed under the extra key url.
        intentPrivacy.putExtra("url", url);
        startActivity(intentPrivacy);
    }

    private void configureToolbar() {
        //Changing toolbar
        baseActivity.getToolbarController().setBackgroundToolbar(getResources().getColor(R.color.navigation_bar_color));
        baseActivity.getToolbarController().setTitleTextColor(getResources().getColor(android.R.color.white));
        baseActivity.getToolbarController().setTitleListener(getResources().getString(R.string.sign_up_title));
        baseActivity.getToolbarController().setAlphaWithoutScroll(ToolbarController.MAX_ALPHA);
    }

    public void setRegisterController(RegisterUserGigya registerUserGigya) {
        this.registrerUserGigya = registerUserGigya;
    }

    private String getUrlPrivacy(){
        return AlJazeeraApplication.getInstance().getSettingResponse().data.urls.privacyPolicy;
    }

    /**
     * Example order: blank name gives name_empty even if everything else is blank too. A
     * 5-character password such as abc12 gives password_wrong_length, and a password of six spaces
     * gives password_empty. The length check counts untrimmed characters, and the email is
     * validated and stored untrimmed. Returns true when registration has started, not when it has
     * finished.
     */
    public boolean validateData(String email, String name, String password, String passwordConfirm) {
        boolean success = false;
        if (name.trim().isEmpty()) {
            showMessage(baseActivity.getResources().getString(R.string.name_empty));
        } else if (email.trim().isEmpty()) {
            showMessage(baseActivity.getResources().getString(R.string.email_empty));
        } else if (password.trim().isEmpty()) {
            showMessage(baseActivity.getResources().getString(R.string.password_empty));
        } else if (password.length() < 6) {
            showMessage(baseActivity.getResources().getString(R.string.password_wrong_length));
        } else if (!Utils.validateEmail(email)) {
            showMessage(baseActivity.getResources().getString(R.string.invalid_email));
        } else if (!password.equals(passwordConfirm)) {
            showMessage(baseActivity.getResources().getString(R.string.password_not_equal));
        } else {
            success = true;
            // showLoading disables Done and shows the loading dialog before the
            // asynchronous calls start.
            showLoading();

            setUserInformation(email, name, password);
        }
        return success;
    }

    public void showLoading() {
        try {
            if (mDoneButton != null)
                mDoneButton.setEnabled(false);

            // Indeterminate spinner; each call replaces the reference held in progress.
            progress = ProgressDialog.show(baseActivity,
                    baseActivity.getResources().getString(R.string.sign_up_title),
                    getResources().getString(R.string.sign_up_loading), true);

            // Hides the keyboard using the confirm field, which is the last one the user typed in.
            Utils.hideSoftKeyBoard(baseActivity, confirmPasswordTextView);
        } catch (Exception e) {
            CrashReport.logException(e);
        }
    }

    private void showMessage(String message) {
        AlJazeeraApplication.showMessage(message);
    }

    /**
     * The name field becomes the user's nickname. The User is built before the token request, and
     * the callback carries it on to userRegister.
     */
    public void setUserInformation(String email, final String nickname, String password) {
        final User user = new User();
        user.email = email;
        user.nickname = nickname;
        user.password = password;

        registrerUserGigya.getTokenGigya(new GigyaController.TokenGigyaCallback() {
            @Override
            public void onSuccess(String token) {
                // The token links the first step to the second, registration call.
                userRegister(user, token);
            }

            @Override
            public void onFailed(String error) {
                dialogCancel(error);
            }
        });
    }

    public void userRegister(User user, String idToken) {
        registrerUserGigya.getData(user, idToken, new GigyaController.RegisterUserGiygaCallback() {
            @Override
            public void onSuccess(final User user) {
                // Runs only after both the token step and the registration step have succeeded.
                successSignUp(user);
            }

            @Override
            public void onFailed(String error) {
                dialogCancel(error);
            }
        });
    }

    /**
     * progress is created by showLoading, which validateData calls before starting registration.
     * Dismissing it here and re-enabling Done lets the user retry.
     */
    private void dialogCancel(String text) {
        progress.dismiss();
        AlJazeeraApplication.showMessage(text);
        mDoneButton.setEnabled(true);
    }

    /**
     * Returns true only if storing the user, broadcasting and finishing all ran without throwing;
     * any exception is reported and gives false.
     */
    public boolean successSignUp(final User user) {
        boolean success = false;

        try {
            if (progress != null)
                progress.dismiss();

            UserController.setUserInformation(baseActivity, user);
            // LocalBroadcastManager delivers the intent only to receivers inside this app's
            // process.
            Intent intentMessage = new Intent("user_message");
            intentMessage.putExtra("operation", "show");
            LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(intentMessage);

            // Closes the registration screen once the user has been saved.
            baseActivity.finish();

            success = true;
        } catch (Exception e) {
            CrashReport.logException(e);
        }

        return success;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsController.INSTANCE.trackerView("RegisterUser", "RegisterUser");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

}
