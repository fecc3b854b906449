package net.alsatro.english.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.alsatro.english.R;
import net.alsatro.english.ui.fragment.social.LoginFragment;

/**
 * E-mail sign-in: shows LoginFragment, which can switch to the forgotten-password form.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getToolbarController().setLeftButtonVisibility(View.VISIBLE);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LoginFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Shows the fragment in place of the current one; back returns to the previous one.
     */
    public void changeFragment(Fragment fragment, String title) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
        getToolbarController().setTitleListener(title);
    }
}
