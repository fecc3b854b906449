/*
 * Hosts one top-level section in R.id.container beneath a toolbar and bottom bar. onCreate reads
 * the section key from EXTRA_KEY_FRAGMENT, builds the fragment through NavigationController and
 * highlights the button given in ACTIVE_BOTTOM_BUTTON_TAB. Without the key the screen finishes at
 * once. FragmentChangeMessageEvent posts later swap the section in place. A flag set by
 * hide/showBottomNavigation sends back presses to a full-screen WatchFragment.
 */
package net.alsatro.english.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.alsatro.english.R;
import net.alsatro.english.base.adapter.NavigationBarCallbackAdapter;
import net.alsatro.english.base.helper.AlJazeeraBottomNavigationHelper;
import net.alsatro.english.controller.NavigationController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.ui.fragment.navigator.watch.WatchFragment;
import net.alsatro.english.ui.widget.BottomNavigation;
import net.alsatro.english.ui.widget.LiveNowWidget;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.FragmentChangeMessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentActivity extends BaseActivity {
    public static final String EXTRA_KEY_FRAGMENT = "key_fragment";
    public static final String ACTIVE_BOTTOM_BUTTON_TAB = "active_bottom_button_tab";
    private Bundle mExtras;
    private Fragment mCurrentFragment;
    private Constants.KEY_FRAGMENT mFragmentKey;
    private BottomNavigation.BottomNavigationButtons mBottomNavigationButton;
    /**
     * Static, so every instance shares it. It is true from onResume to onPause of whichever
     * instance changed it last.
     */
    public static boolean mIsActive = false;
    /**
     * Set by hideBottomNavigation and cleared by showBottomNavigation; read only in onBackPressed.
     */
    private boolean isWatchingFullScreenVideo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The lookup needs the layout set on the line above.
        ToolbarController toolbar = getToolbarController();
        toolbar.setLeftButtonEnable(false);
        toolbar.setLeftButtonVisibility(View.GONE);
        mExtras = getIntent().getExtras();
        // Replaces the base default, which finishes the screen after a HOME click.
        setNavigationBarCallback(new NavigationBarCallbackAdapter());
        // Must come before the setActiveButton call below, which needs mBottomNavigation.
        setupBottomNavBar(R.id.bottom_navigation);
        if (mExtras != null && mExtras.containsKey(EXTRA_KEY_FRAGMENT)) {
            mFragmentKey = (Constants.KEY_FRAGMENT) mExtras.get(EXTRA_KEY_FRAGMENT);
            setFragment(getFragment());
            // The button was taken from the ACTIVE_BOTTOM_BUTTON_TAB extra inside getFragment; it
            // is null when that extra is absent.
            mBottomNavigation.setActiveButton(mBottomNavigationButton);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActive = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change handled by the activity, the current fragment is committed to
        // the container again and the highlight is reapplied.
        if (mCurrentFragment != null) {
            setFragment(mCurrentFragment);
            mBottomNavigation.setActiveButton(mBottomNavigationButton);
        }
    }

    @Override
    public void hideBottomNavigation() {
        isWatchingFullScreenVideo = true;
        super.hideBottomNavigation();
    }

    @Override
    public void showBottomNavigation() {
        isWatchingFullScreenVideo = false;
        super.showBottomNavigation();
    }

    private Fragment getFragment() {
        // Also sets both fields as a side effect. The button always comes from the launch extras,
        // even when a later event calls this method.
        mBottomNavigationButton = (BottomNavigation.BottomNavigationButtons) mExtras.get(ACTIVE_BOTTOM_BUTTON_TAB);
        mCurrentFragment = NavigationController.getNewsFragment(mFragmentKey, this);
        return mCurrentFragment;
    }

    private void setFragment(Fragment fragment) {
        // Ensures the fragment always has a non-null arguments bundle.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        // Allows state loss so swaps driven by events or configuration changes do not throw after
        // the state is saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveNowWidget.MessageEvent messageEvent) {
        AlJazeeraBottomNavigationHelper.toggleListenNow(mBottomNavigation, messageEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FragmentChangeMessageEvent messageEvent) {
        // The fragment is swapped first, then the highlight is chosen. Example: FAVOURITES
        // highlights MY_FEED. A key outside the four cases still swaps the fragment but returns
        // before the bar is updated.
        mFragmentKey = messageEvent.getKeyFragment();
        setFragment(getFragment());
        switch (mFragmentKey) {
            case BROWSE:
                mBottomNavigationButton = BottomNavigation.BottomNavigationButtons.BROWSE;
                break;
            case WATCH:
                mBottomNavigationButton = BottomNavigation.BottomNavigationButtons.WATCH;
                break;
            case MORE:
                mBottomNavigationButton = BottomNavigation.BottomNavigationButtons.MORE;
                break;
            case FAVOURITES:
                mBottomNavigationButton = BottomNavigation.BottomNavigationButtons.MY_FEED;
                break;
            default:
                return;
        }
        mBottomNavigation.setActiveButton(mBottomNavigationButton);
    }

    @Override
    public void onBackPressed() {
        // Only while a video is full screen and the container holds a WatchFragment does the back
        // press go to that fragment; otherwise normal back handling applies.
        if (isWatchingFullScreenVideo) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof WatchFragment) {
                ((WatchFragment) fragment).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }
}
