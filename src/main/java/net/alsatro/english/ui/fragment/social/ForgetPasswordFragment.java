/*
 * Shows one email field and asks Gigya's accounts.resetPassword call to send a password-reset
 * email to that address. The submit button rejects blank or badly formed input before calling
 * forgetPassword. The keyboard Done action calls forgetPassword directly, and that method repeats
 * the format check itself. forgetPassword shows a blocking progress dialog, hides the keyboard and
 * sends the request; whichever callback arrives dismisses the dialog and shows the result. The
 * host must be a LoginActivity, stored in onAttach, because the dialog and resources are drawn
 * from it.
 */
package net.alsatro.english.ui.fragment.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import net.alsatro.english.R;
import net.alsatro.english.activity.LoginActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.GigyaController;
import net.alsatro.english.util.Utils;

public class ForgetPasswordFragment extends Fragment {

    /**
     * Created anew by each forgetPassword call and dismissed by whichever Gigya callback answers
     * that request.
     */
    private ProgressDialog progressDialog;
    private GigyaController mGigyaController;
    /**
     * Assigned in onAttach; the cast throws ClassCastException if the host activity is not a
     * LoginActivity.
     */
    private LoginActivity mActivity;
    private EditText emailEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        emailEditText = (EditText) view.findViewById(R.id.email_forgot_editText);
        // A fresh controller on every view creation, handed to forgetPassword as an argument
        // rather than read from the field there.
        mGigyaController = new GigyaController();
        Button submitButton = (Button) view.findViewById(R.id.submitButton);
        submitButton.setText(getString(R.string.submit));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank input is tested first, so an empty field gets email_empty instead of
                // invalid_email.
                if (emailEditText.getText().toString().isEmpty())
                    AlJazeeraApplication.showMessage(getString(R.string.email_empty));
                else if (Utils.validateEmail(emailEditText.getText().toString())) {
                    forgetPassword(emailEditText.getText().toString(), mGigyaController);
                } else
                    AlJazeeraApplication.showMessage(getString(R.string.invalid_email));


            }
        });

        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking drops the IME option flag bits, so only the action id is compared.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        // Unlike the button, this path skips the empty check and relies on the
                        // validation inside forgetPassword.
                        forgetPassword(emailEditText.getText().toString(), mGigyaController);
                        break;
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs.
                return false;
            }
        });

        // The submit button is looked up again and cast to TextView, which works because Button
        // extends TextView.
        AlJazeeraTextViewHelper.applyPlainStyle(emailEditText, titleTextView, (TextView) view.findViewById(R.id.submitButton));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (LoginActivity) activity;
    }

    /**
     * Returns true once the reset request has been sent, not when it succeeds, and false when the
     * address fails validation. The parameter shadows the field of the same name.
     */
    public boolean forgetPassword(String username, final GigyaController mGigyaController) {
        boolean isLogged = false;
        if (Utils.validateEmail(username)) {

            // Built non-cancelable, so the user cannot close it until a callback dismisses it.
            progressDialog = ProgressDialog.show(mActivity,
                    mActivity.getResources().getString(R.string.title_dialog_forgot_password),
                    mActivity.getResources().getString(R.string.message_forgot_password), false, false);
            progressDialog.show();

            // Keeps the keyboard call clear of an editor that has not been created yet.
            if (emailEditText != null)
                Utils.hideSoftKeyBoard(mActivity, emailEditText);

            //request password reset on gigya
            GSObject paramsLogin = new GSObject();
            // The address goes under the loginID key.
            paramsLogin.put("loginID", username);
            mGigyaController.gigyaRequest("accounts.resetPassword", paramsLogin, new GigyaController.GigyaResponse() {
                @Override
                public void onResponse(GSResponse gsResponse) {

                    // Dismissed before either outcome is shown, so the dialog never stays up after
                    // a response.
                    progressDialog.dismiss();

                    // An error code of 0 means the reset email was accepted for sending.
                    if (gsResponse.getErrorCode() == 0) {

                        //show message that the email was sent
                        AlJazeeraApplication.showMessage(getString(R.string.email_sent));

                    } else {
                        // If the response data has no errorMessage, an empty string is shown.
                        String errorMessage = gsResponse.getData().getString("errorMessage", "");
                        AlJazeeraApplication.showMessage(errorMessage);
                    }


                }

                @Override
                public void onFail(GSResponse gsResponse, String error) {
                    progressDialog.dismiss();
                    AlJazeeraApplication.showMessage(error);
                }
            });
            // Set only after the asynchronous request has been handed off; the result arrives
            // later in the callbacks.
            isLogged = true;
        } else {
            AlJazeeraApplication.showMessage(mActivity.getString(R.string.invalid_email));
        }

        return isLogged;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsController.INSTANCE.trackerView("ForgotPassword", "ForgotPassword");
    }

}
