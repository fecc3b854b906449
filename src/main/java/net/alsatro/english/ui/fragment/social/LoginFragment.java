/*
 * Signs a user in with email and password through Gigya's accounts.login call. onCreateView styles
 * the views and gives the host's toolbar an opaque, titled look. It wires the access button and
 * the password field's Done action to loginWithGigya, and the forgot-password link to swap in
 * ForgetPasswordFragment. loginWithGigya validates the input, disables the button behind a
 * progress bar and sends the request. On success it stores account details through
 * GigyaController.getGigyaInformation and finishes the host activity; on failure a message is
 * shown and the button is restored. The host must be a BaseActivity, and a LoginActivity for the
 * forgot-password link to work.
 */
package net.alsatro.english.ui.fragment.social;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import net.alsatro.english.R;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.activity.LoginActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.helper.AlJazeeraButtonHelper;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.GigyaController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.Utils;

public class LoginFragment extends Fragment {

    /**
     * Log tag used when showMessage fails.
     */
    private static String TAG = LoginFragment.class.getSimpleName();
    private Button mAccessBtn;
    private ProgressBar mLoginProgressbar;
    /**
     * Holds the value loginWithGigya returns; the callbacks set it again later, after that return
     * has already happened.
     */
    private boolean mIsLogged = false;
    private EditText mUsernameTxt;
    /**
     * Declared as TextView because only getText and the editor-action listener are needed.
     */
    private TextView mPasswordTxt;
    private GigyaController mGigyaController;
    private BaseActivity baseActivity;

    /**
     * Keeps the most recent accounts.login response; nothing in this class reads it back.
     */
    private GSResponse mGsResponse;

    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used later for the toolbar, resources and finish; the cast throws if the host is not a
        // BaseActivity.
        baseActivity = (BaseActivity) activity;
    }

    /**
     * onCreateView assigns a new controller, so a controller set here before the view is created
     * gets replaced.
     */
    public void setGigyaController(GigyaController gigyaController) {
        this.mGigyaController = gigyaController;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsController.INSTANCE.trackerView("Login", "Login");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_activity, container, false);

        //Title
        TextView loginTitleText = (TextView) rootView.findViewById(R.id.login_title_txt);
        AlJazeeraTextViewHelper.applyPlainStyle(loginTitleText);

        //Access Button
        mAccessBtn = (Button) rootView.findViewById(R.id.login_access_btn);
        AlJazeeraButtonHelper.applyPlainStyle(mAccessBtn);

        //Username
        mUsernameTxt = (EditText) rootView.findViewById(R.id.username_txt);
        AlJazeeraTextViewHelper.applyPlainStyle(mUsernameTxt);

        //Password
        mPasswordTxt = (TextView) rootView.findViewById(R.id.password_txt);
        AlJazeeraTextViewHelper.applyPlainStyle(mPasswordTxt);

        //Login proggress bar
        mLoginProgressbar = (ProgressBar) rootView.findViewById(R.id.login_progressbar);

        //TextView forgotPass
        TextView mForgotPasswordTextView = (TextView) rootView.findViewById(R.id.forgotPassworTextView);
        AlJazeeraTextViewHelper.applyPlainStyle(mForgotPasswordTextView);

        //Changing toolbar
        baseActivity.getToolbarController().setBackgroundToolbar(getResources().getColor(R.color.navigation_bar_color));
        baseActivity.getToolbarController().setTitleTextColor(getResources().getColor(android.R.color.white));
        // These calls need baseActivity, which onAttach sets before the view is created.
        baseActivity.getToolbarController().setTitleListener(getResources().getString(R.string.login_title));
        baseActivity.getToolbarController().setAlphaWithoutScroll(ToolbarController.MAX_ALPHA);

        mGigyaController = new GigyaController();

        mAccessBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                loginWithGigya(mUsernameTxt.getText().toString(), mPasswordTxt.getText().toString());
            }
        });

        mPasswordTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masks off the IME option flags so that only the action id is switched on.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        loginWithGigya(mUsernameTxt.getText().toString(), mPasswordTxt.getText().toString());
                        break;
                }

                return false;
            }
        });

        mForgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) baseActivity).changeFragment(new ForgetPasswordFragment(), getResources().getString(R.string.title_forgot_password));
            }
        });
        // Fires any click listener on the username field; the layout alone decides whether focus
        // moves there.
        mUsernameTxt.performClick();
        return rootView;
    }

    // show hide the progress, just receives a boolean
    public void showProgressBar(boolean bool) {
        try {
            hideSoftKeyBoard();
            mAccessBtn.setEnabled(!bool);
            mLoginProgressbar.setVisibility(bool ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            CrashReport.logException(e);
        }
    }

    // login with param
    public boolean loginWithGigya(final String username, final String password) {

        // Checks run in order: an empty field gives error_username_empty, then a badly formed
        // email gives invalid_email. The third branch is reached only when both fields are
        // non-empty.
        if (password.isEmpty() || username.isEmpty()) {
            mIsLogged = false;
            showMessage(baseActivity.getResources().getString(R.string.error_username_empty));
        } else if (!Utils.validateEmail(username)) {
            mIsLogged = false;
            showMessage(baseActivity.getResources().getString(R.string.invalid_email));
        } else if (!password.isEmpty() && !username.isEmpty()) {

            // Disables the button before the request so that repeated taps do not send duplicate
            // logins.
            showProgressBar(true);

            //start login on gigya
            GSObject paramsLogin = new GSObject();
            // Gigya's parameter names are loginID and password.
            paramsLogin.put("loginID", username);
            paramsLogin.put("password", password);
            mGigyaController.gigyaRequest("accounts.login", paramsLogin, new GigyaController.GigyaResponse() {
                @Override
                public void onResponse(GSResponse gsResponse) {
                    mGsResponse = gsResponse;
                    // The errorCode is read from the response data as a string; a missing key
                    // yields an empty string and takes the failure branch.
                    if (gsResponse.getData().getString("errorCode", "").equalsIgnoreCase("0")) {

                        // Account details are stored before finish closes the login screen.
                        GigyaController.getGigyaInformation(username, gsResponse);
                        showProgressBar(false);
                        baseActivity.finish();
                        mIsLogged = true;

                    } else {
                        // showMessage also re-enables the button and hides the progress bar, so
                        // the user can try again.
                        showMessage(gsResponse.getErrorDetails());
                    }

                }

                @Override
                public void onFail(GSResponse gsResponse, String message) {
                    // Restores the button and hides the bar before the failure text is shown.
                    showProgressBar(false);
                    mIsLogged = true;

                    AlJazeeraApplication app = AlJazeeraApplication.getInstance();
                    app.showMessage(message);
                }

            });
            // Means only that the request was sent; the method returns before any callback runs.
            mIsLogged = true;
        }

        return mIsLogged;
    }

    /**
     * Besides showing the text, it undoes showProgressBar(true). Any failure is only logged, with
     * no rethrow.
     */
    public void showMessage(final String message) {
        try {
            AlJazeeraApplication.showMessage(message);
            mAccessBtn.setEnabled(true);
            mLoginProgressbar.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.i(TAG, "Error showing message");
        }
    }

    private void hideSoftKeyBoard() {
        // The username field's window token is used to close whatever keyboard that window has
        // open.
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(baseActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUsernameTxt.getWindowToken(), 0);
    }

}
