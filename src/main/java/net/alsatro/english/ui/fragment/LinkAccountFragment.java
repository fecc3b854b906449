/*
 * Asks for a password so a social login can be linked to an existing account. newInstance stores
 * the username, token and provider as fragment arguments, and the dialog shows the username.
 * Pressing login calls LinkAccount, which sends "accounts.login" with parameters built from the
 * token plus the credentials. If the response carries GigyaController.ACCOUNT_LINKED, it logs in
 * with the stored provider through a web view dialog. Otherwise it restores the buttons, clears
 * the password and shows the error details.
 */
package net.alsatro.english.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.GSAPI;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.GigyaController;
import net.alsatro.english.util.CrashReport;

/**
 * Dialog that asks for the account password to link a social login to an existing account.
 */
public class LinkAccountFragment extends DialogFragment {

    /**
     * These are the argument keys that newInstance writes and the getters read.
     */
    static final String ACCOUNT_USERNAME = "username";
    static final String TOKEN = "token";
    static final String TARGET_PROVIDER = "provider";
    static final String TAG = LinkAccountFragment.class.getSimpleName();

    EditText passwordTxt;
    TextView usernameTxt;
    Button cancelButton;
    Button loginButton;
    ProgressBar progressBar;

    GigyaController gigyaController;

    String loginID;


    /**
     * Arguments are restored when the fragment is recreated, which is why the getters read them
     * instead of fields.
     */
    public static LinkAccountFragment newInstance(String username, String token, String provider) {
        LinkAccountFragment f = new LinkAccountFragment();

        // Supply username, token and provider as arguments.
        Bundle args = new Bundle();
        args.putString(ACCOUNT_USERNAME, username);
        args.putString(TOKEN, token);
        args.putString(TARGET_PROVIDER, provider);
        f.setArguments(args);

        return f;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, so
     * values must be passed through newInstance.
     */
    public LinkAccountFragment() {
        loginID = null;
    }

    public String getLoginID() {
        // getArguments() returns null for an instance not built by newInstance, so this and the
        // other getters would throw a NullPointerException.
        return getArguments().getString(ACCOUNT_USERNAME);
    }

    public String getToken() {
        return getArguments().getString(TOKEN);
    }

    public String getProvider() {
        return getArguments().getString(TARGET_PROVIDER);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        View view = getActivity().getLayoutInflater().inflate(R.layout.link_account_fragment, null);

        usernameTxt = (TextView) view.findViewById(R.id.link_title_txt);
        passwordTxt = (EditText) view.findViewById(R.id.password_txt);
        loginButton = (Button) view.findViewById(R.id.login_accept);
        cancelButton = (Button) view.findViewById(R.id.login_cancel);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gigyaController = new GigyaController();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler already runs on the UI thread, so runOnUiThread runs
                // LinkAccount immediately instead of posting it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The username is read from the title view, which onCreateDialog filled
                        // from getLoginID.
                        LinkAccount(usernameTxt.getText().toString(), passwordTxt.getText().toString());
                    }
                });

            }
        });

        usernameTxt.setText(getLoginID());

        builder.setView(view);

        return builder.create();
    }


    public void LinkAccount(String username, String password) {


        try {

            // An empty password only shows a message; no request is sent and the buttons stay
            // visible.
            if (password.toString().isEmpty()) {

                AlJazeeraApplication.showMessage(AlJazeeraApplication.getInstance().getBaseContext().getResources().getString(R.string.password_empty));

            } else {

                // Hiding both buttons while the request is in flight prevents a second submit or a
                // cancel. Both failure paths show them again.
                loginButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Build the link params from the token
                GSObject params = GigyaController.linkAccountParamsFromProvider(getToken(), "");

                // Passing the Account credentials
                params.put("loginID", username);
                // The credentials are added on top of the parameters derived from the token.
                params.put("password", password);


                gigyaController.gigyaRequest("accounts.login", params, new GigyaController.GigyaResponse() {
                    @Override
                    public void onResponse(GSResponse gigyaResponse) {

                        // Only this error code goes on to the provider login; any other code is
                        // treated as a failure.
                        if (gigyaResponse.getErrorCode() == GigyaController.ACCOUNT_LINKED) {

                            GSObject params = new GSObject();
                            params.put("facebookLoginBehavior", "NATIVE_WITH_FALLBACK");
                            params.put("provider", getProvider());

                            GigyaController.instanceAljazeera();

                            // Log in with the target provider through a web view dialog.
                            GSAPI gsapi = GSAPI.getInstance();
                            // The login behaviour is set on the GSAPI instance before the call, so
                            // this login opens in a web view dialog.
                            gsapi.setLoginBehavior(GSAPI.LoginBehavior.WEBVIEW_DIALOG);
                            // A null callback means no result of this login is handled here.
                            gigyaController.login(gsapi, params, null);
                        } else {
                            loginButton.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                            passwordTxt.setEnabled(true);
                            // The password is cleared so the user must type it again after a
                            // rejected attempt.
                            passwordTxt.setText("");


                            AlJazeeraApplication.getInstance();
                            AlJazeeraApplication.showMessage(gigyaResponse.getErrorDetails());

                        }

                    }

                    @Override
                    public void onFail(GSResponse gigyaResponse, String reasonText) {
                        // Unlike the error-code branch, this restores the controls but keeps the
                        // typed password and shows no message.
                        loginButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        passwordTxt.setEnabled(true);
                    }

                });

            }
        } catch (Exception e) {
            // An exception while building or sending the request is only logged, and the dialog
            // stays open.
            CrashReport.logException(e);

        }
    }

}
