/*
 * Shows the signed-in user's saved items in a ViewPager whose adapter is built on the first result
 * and refreshed in place after that. loadFavorites is the one entry point for fetching: onCreate,
 * the delete broadcast and the adapter's refresh callback all call it. Each call drops the
 * previous subscription, so only the newest result reaches showFavorites. Results arrive on the
 * main thread, and a failed fetch is passed on as a null list so the pager still gets an adapter.
 */
package net.alsatro.english.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.model.FavoritesNews;
import net.alsatro.english.service.simpledb.AmazonSimpleDBHelper;
import net.alsatro.english.ui.adapter.PersonalTitleFragmentAdapter;
import net.alsatro.english.ui.widget.BottomNavigation;
import net.alsatro.english.util.Constants;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * My Feed: the signed-in user's saved topics, articles and programmes, one page each. It reloads
 * when one is removed (USER_DELETE_FAVORITE).
 */
public class PersonalTitleActivity extends BaseActivity {

    private static final String TAG = PersonalTitleActivity.class.getSimpleName();

    /**
     * Static and public so other code can tell whether this screen is in the foreground; it is
     * true only between onResume and onPause.
     */
    public static boolean mIsActive = false;

    private ViewPager mPager;
    private PersonalTitleFragmentAdapter mAdapter;
    private Subscription mSubscription;
    /**
     * Any USER_DELETE_FAVORITE broadcast triggers a full reload, whatever the intent carries.
     */
    private final BroadcastReceiver mDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFavorites();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_title);
        getToolbarController().setTitleListener(getString(R.string.my_feed_title));
        setupBottomNavBar(R.id.bottom_navigation);
        mBottomNavigation.setActiveButton(BottomNavigation.BottomNavigationButtons.MY_FEED);
        mPager = findViewById(R.id.personal_pager);
        // Registered in onCreate and unregistered in onDestroy, so deletions made while the screen
        // is in the background also reload it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDeleteReceiver, new IntentFilter(Constants.USER_DELETE_FAVORITE));
        loadFavorites();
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
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeleteReceiver);
        // Unsubscribing here keeps a late result from calling showFavorites on a destroyed
        // activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Fetches the saved items; a pull-to-refresh on any page fetches them again.
     */
    private void loadFavorites() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // getUserList turns the raw response into a list before the thread switch; observeOn moves
        // delivery to the main thread because showFavorites touches the pager.
        mSubscription = AmazonSimpleDBHelper.getUserArticles(this)
                .map(AmazonSimpleDBHelper::getUserList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFavorites, error -> {
                    Timber.tag(TAG).e(error, "loadFavorites");
                    // Passing null still builds the adapter on a first failure; how an empty feed
                    // looks is left to the adapter.
                    showFavorites(null);
                });
    }

    private void showFavorites(List<FavoritesNews> favorites) {
        if (mAdapter == null) {
            mAdapter = new PersonalTitleFragmentAdapter(getSupportFragmentManager(), favorites,
                    fragment -> loadFavorites());
            mPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(favorites);
        }
    }
}
