/*
 * Runs the side navigation drawer. It lists menu items from NavigationItems in a RecyclerView and,
 * on selection, highlights the row, stores the position and identifier in preferences, and shows
 * the matching fragment from NavigationController in R.id.container. onCreateView restores the
 * saved position, so the last chosen screen opens again. Adapter positions are offset by one from
 * menu indices, and position 0 is handled as the profile entry. setUp must be called after
 * onCreateView because it uses mRecyclerView. Until setUp has run, closeNavigation does nothing.
 */
package net.alsatro.english.ui.fragment.navigator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.activity.NavigationDrawerActivity;
import net.alsatro.english.activity.SocialConnectActivity;
import net.alsatro.english.asycntask.ValidateExpiration;
import net.alsatro.english.controller.NavigationController;
import net.alsatro.english.controller.OrientationController;
import net.alsatro.english.model.settings.MenuItem;
import net.alsatro.english.ui.adapter.NavigatorDrawableAdapter;
import net.alsatro.english.util.Constants.KEY_FRAGMENT;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.NavigationItems;
import net.alsatro.english.util.NavigationResources;
import net.alsatro.english.util.PreferenceHelper;

public class NavigationDrawerFragment extends Fragment implements NavigatorDrawableAdapter.OnItemClickListener {

    private NavigationDrawerActivity mBaseActivity;

    private NavigationController mNavigationController;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mRecyclerView;
    private Fragment mOldFragment;
    /**
     * Key of the fragment currently shown. It stays null until the first changeFragment, which
     * then shows the fragment directly instead of swapping.
     */
    private KEY_FRAGMENT keepKey = null;
    private ValidateExpiration mValidateExpiration;
    private ArrayList<MenuItem> mNavigationDrawerMenu;

    public NavigationDrawerFragment() {}

    // --------------------------- Initialize Functions ---------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer_recycler, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.navigator_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mNavigationController = new NavigationController();

        mNavigationDrawerMenu = new NavigationItems().getSideMenuList();

        NavigatorDrawableAdapter adapter = new NavigatorDrawableAdapter(mNavigationDrawerMenu, this);
        mRecyclerView.setAdapter(adapter);

        // A saved position above 0 maps to menu index position - 1, so a saved 3 selects index 2.
        // Any position of 0 or less selects the first menu item.
        int position = PreferenceHelper.getIntPreference("NAVIGATION_DRAWER_POSITION", mBaseActivity);
        if (!mNavigationDrawerMenu.isEmpty())
            onNavigationDrawerItemSelected(mNavigationDrawerMenu.get(position > 0 ? (position - 1) : 0), position);

        return rootView;
    }

    public void setUp(DrawerLayout drawerLayout) {

        // On a landscape non-tablet screen the scrim is transparent and the list is hidden further
        // down. Otherwise a shadow is drawn on the END edge.
        if ((OrientationController.orientationLandScapeAndDifferentToTablet(mBaseActivity)))
            drawerLayout.setScrimColor(Color.TRANSPARENT);
        else
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(mBaseActivity,
                drawerLayout,
                mBaseActivity.getToolbarController().getToolbar(),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The options menu is rebuilt only while this fragment is attached to its
                // activity.
                if (isAdded())
                    mBaseActivity.supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (isAdded())
                    mBaseActivity.supportInvalidateOptionsMenu();
            }
        };

        // setDrawerListener replaces any listener set earlier, so the toggle becomes the only
        // drawer listener.
        drawerLayout.setDrawerListener(drawerToggle);

        if (OrientationController.orientationLandScapeAndDifferentToTablet(mBaseActivity)){

            mRecyclerView.setVisibility(View.GONE);
        }

        mDrawerLayout = drawerLayout;
    }

    private void itemSelectorEnable(View row, int icon) {
        // getChildAt returns null for a row that is not currently attached, and icon 0 means no
        // drawable. In either case the row is left unchanged.
        if (row != null && icon != 0) {
            TextView itemText = (TextView) row.findViewById(R.id.item_title);
            RelativeLayout navigation_drawer_row = (RelativeLayout) row.findViewById(R.id.navigation_drawer_container);
            ImageView itemIcon = (ImageView) row.findViewById(R.id.sidebar_icon);

            navigation_drawer_row.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.navigation_drawer_selected_row_color));
            itemText.setTextColor(mBaseActivity.getResources().getColor(R.color.navigation_drawer_selected_text_color));
            itemIcon.setImageDrawable(mBaseActivity.getResources().getDrawable(icon));
        }
    }

    private void itemSelectorDisable(View row, int icon) {
        if (row != null && icon != 0) {
            TextView itemText = (TextView) row.findViewById(R.id.item_title);
            RelativeLayout navigation_drawer_row = (RelativeLayout) row.findViewById(R.id.navigation_drawer_container);
            ImageView itemIcon = (ImageView) row.findViewById(R.id.sidebar_icon);

            navigation_drawer_row.setBackgroundColor(Color.TRANSPARENT);
            itemText.setTextColor(mBaseActivity.getResources().getColor(R.color.slide_menu_text_color));
            itemIcon.setImageDrawable(mBaseActivity.getResources().getDrawable(icon));
        }
    }

    // --------------------------- Events ---------------------------
    @Override
    public void onItemClick(View view, int position) {
        // Converts the adapter row into a menu index by subtracting one.
        onNavigationDrawerItemSelected(mNavigationDrawerMenu.get(position-1), position);
    }

    @Override
    public void onProfileClick() {
        // Opens social connect only when no user information is stored. For a signed-in user a
        // profile tap does nothing here.
        if (PreferenceHelper.getStringPreference("USER_INFORMATION", mBaseActivity) == null) {
            closeNavigation();
            Intent i = new Intent(mBaseActivity, SocialConnectActivity.class);
            mBaseActivity.startActivity(i);
        }
    }

    public void onNavigationDrawerItemSelected(MenuItem menuItem, int position) {

        // Position 0 is never stored, so a restored selection always points to a menu item.
        if (positionIsDifferentToProfile(position))
            PreferenceHelper.saveIntegerPreference("NAVIGATION_DRAWER_POSITION", position, mBaseActivity);

        KEY_FRAGMENT oldKey = getOldKey();
        // valueOf throws IllegalArgumentException when the identifier is not the exact name of a
        // KEY_FRAGMENT constant.
        KEY_FRAGMENT key = KEY_FRAGMENT.valueOf(menuItem.identifier);

        // getChildCount counts only row views currently attached, so highlighting is skipped past
        // that range. The fragment still changes below.
        if (position <= mRecyclerView.getChildCount()) {

            // The previous row is cleared and the new identifier stored only when the key actually
            // changes and is not logout. Choosing logout therefore leaves the earlier item
            // remembered.
            if ((oldKey != null) && (oldKey != key) && (keyIsDifferentToLogout(key))) {
                itemSelectorDisable(mRecyclerView.getChildAt(NavigationItems.getItemPosition(oldKey)), NavigationResources.getResourceDisable(oldKey));
                PreferenceHelper.saveStringPreference("NAVIGATION_DRAWER_ITEM", menuItem.identifier, mBaseActivity);
            }

            itemSelectorEnable(mRecyclerView.getChildAt(position), NavigationResources.getResourceEnable(key));
        }

        // A null label gives the fragment an empty title.
        changeFragment(key, menuItem.label.text != null ? menuItem.label.text : "");
    }

    private boolean keyIsDifferentToLogout(KEY_FRAGMENT key) {
        return (key != KEY_FRAGMENT.logout);
    }

    private KEY_FRAGMENT getOldKey() {
        String oldKeySelected = PreferenceHelper.getStringPreference("NAVIGATION_DRAWER_ITEM", mBaseActivity);
        // With nothing stored, home is treated as the previously selected item.
        return oldKeySelected != null ? KEY_FRAGMENT.valueOf(oldKeySelected) : KEY_FRAGMENT.home;
    }

    /**
     * The first call shows the fragment for the given key. Later calls swap only when the
     * key changes, so reselecting the current item just closes the drawer.
     */
    private void changeFragment(KEY_FRAGMENT key, String text) {
        closeNavigation();
        if (keepKey == null)
            setFragment(mNavigationController.getNewsFragment(key, mBaseActivity), text);
        else if (!keepKey.equals(key))
            loadNewFragment(key, text);
        keepKey = key;
    }

    private void loadNewFragment(KEY_FRAGMENT key, String text) {
        Fragment mNewFragment = mNavigationController.getNewsFragment(key, mBaseActivity);

        // A fragment that is already added is not set again. The expiration check runs on each
        // real swap, but not on the first display.
        if (!mNewFragment.isAdded()) {
            setFragment(mNewFragment, text);
            verifyExpirateSetting();
        }
    }

    private void setFragment(final Fragment fragment, String titleFragment) {
        Bundle args = new Bundle();
        args.putString("title", titleFragment);
        // Fragments read this "title" argument for their toolbar; BrowserFragment.customToolbar
        // falls back to its own string when the key is absent.
        fragment.setArguments(args);

        if (mOldFragment != null) {
            mBaseActivity.getSupportFragmentManager().beginTransaction().hide(mOldFragment);
            mOldFragment = fragment;
        }
        // The replace is committed 500 ms later. An IllegalStateException from commit, such as one
        // raised after the activity has saved its state, is logged instead of crashing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    mBaseActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, fragment)
                            .commit();
                } catch (IllegalStateException e) {
                    CrashReport.logException(e);
                }
            }
        }, 500);
    }

    private void verifyExpirateSetting() {
        // ValidateExpiration gets the application context rather than the activity.
        mValidateExpiration = new ValidateExpiration(mBaseActivity.getApplicationContext());
        mValidateExpiration.execute();
    }

    private boolean positionIsDifferentToProfile(int position) {
        return position > 0;
    }

    private void closeNavigation() {
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawers();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a NavigationDrawerActivity, or this cast throws ClassCastException.
        mBaseActivity = (NavigationDrawerActivity) activity;
    }
}
