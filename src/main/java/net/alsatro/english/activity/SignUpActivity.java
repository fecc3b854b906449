/*
 * Shows the sign-up screen: the login layout with a visible left toolbar button and a fully
 * transparent right one, a SignUpFragment in the container, and the soft keyboard opened.
 */
package net.alsatro.english.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import net.alsatro.english.R;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.ui.fragment.social.SignUpFragment;

public class SignUpActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		ToolbarController toolbarController = (ToolbarController) getSupportFragmentManager().findFragmentById(R.id.article_toolbar);
		toolbarController.setLeftButtonVisibility(View.VISIBLE);
		toolbarController.setAlphaRightButton(0);
		
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new SignUpFragment())
					.commit();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

}
