/*
 * Hosts the main screen: a navigation drawer next to a content container whose fragment the drawer
 * fragment swaps. onCreate builds the toolbar, the drawer and a timer controller, and opens
 * onboarding until the APP_ONBOARDING preference is true. onResume starts the timer, and onDestroy
 * stops it. Each time the timer calls updateData, HomeService is started with a sync intent. Back
 * presses close an open drawer first, then return to the home item, and leave the activity only
 * from the news fragment.
 */
package net.alsatro.english.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import net.alsatro.english.R;
import net.alsatro.english.controller.OrientationController;
import net.alsatro.english.controller.TimerTaskNewsFeedController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.service.HomeService;
import net.alsatro.english.ui.fragment.navigator.NavigationDrawerFragment;
import net.alsatro.english.ui.fragment.navigator.NewsFragment;
import net.alsatro.english.util.NavigationItems;
import net.alsatro.english.util.PreferenceHelper;

public class NavigationDrawerActivity extends BaseActivity implements TimerTaskNewsFeedController.UpdateData {

	private String TAG = "NavigationDrawerActivity";

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment navigationDrawerFragment;

	private TimerTaskNewsFeedController timerNeedFeed;

	private DrawerLayout mDrawerLayout;

	private NavigationItems mNavigationController;

	/**
	 * Method that allow to create or restart the activity after to complete the
	 * execution of the method onStop or onPause.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is hidden only in landscape on a device that the orientation controller
		// does not treat as a tablet.
		if(OrientationController.orientationLandScapeAndDifferentToTablet(this)){

		hideStatusBar();
		}

		setContentView(R.layout.activity_slide_menu);

		// The toolbar fragment lives in the layout inflated just above, so this lookup must come
		// after setContentView.
		setToolbarController((ToolbarController) getSupportFragmentManager().findFragmentById(R.id.article_toolbar));
		getToolbarController().setNavigationIcon(R.drawable.ic_drawer);
		mNavigationController = new NavigationItems();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// onBackPressed later selects items through this same fragment, so it must be set up with
		// the drawer layout before any back press.
		navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// Set up the drawer.
		navigationDrawerFragment.setUp(mDrawerLayout);

		//+++++++++++ Onboarding +++++++++++++//
		if ( !PreferenceHelper.getBooleanPreference( "APP_ONBOARDING", this)) {
			// Onboarding is started on top of this activity, which still finishes its own setup,
			// so the timer controller is created either way.
			startActivity(new Intent(this, OnBoardingActivity.class));
		}
		//++++++++++++++++++++++++++++++++++++++++++++++++++++++++//

		timerNeedFeed = new TimerTaskNewsFeedController(NavigationDrawerActivity.this);
	}

	@SuppressWarnings("deprecation")
	private void hideStatusBar(){
		// Below API 16 there is no SYSTEM_UI_FLAG_FULLSCREEN, so the older window flag is used and
		// its deprecation warning is suppressed.
		if (Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}


	/**
	 * Method that allow to restore  the activity after to complete the
	 * execution of the method onStart.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The timer starts on every resume but is stopped only in onDestroy, so it keeps running
		// while the activity is paused.
		timerNeedFeed.startTimer();
	}

	/**
	 * Method that allow to execute a action depending the current fragment in stack.
	 *
	 */
	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawers();
		}else {
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
			// Any fragment other than NewsFragment, including no fragment at all, sends the user
			// to the home item at its position, so a second back press from home exits.
			if(!(currentFragment instanceof NewsFragment)) {
				navigationDrawerFragment.onNavigationDrawerItemSelected(mNavigationController.getMenuItemHome(), mNavigationController.getPositionOfHome());
			}else{
			 super.onBackPressed();
			}
		}
	}

	@Override
	public void updateData() {
		// The intent carries the ACTION_SYNC action, no data URI and HomeService as its explicit
		// target.
		startService(new Intent(Intent.ACTION_SYNC, null, NavigationDrawerActivity.this, HomeService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		//stopping timertask
		timerNeedFeed.stoptimertask();
	}
}
