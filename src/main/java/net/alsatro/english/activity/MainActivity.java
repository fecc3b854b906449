/*
 * Sets up the home screen with the toolbar's left button hidden and the bottom bar on HOME. A
 * NewsFragment is added only on a fresh start, and OnBoardingActivity is started while the
 * APP_ONBOARDING preference is false. Two statics are kept for other screens: mIsActive, true
 * between onResume and onPause, and the top stories list that ArticleDetailActivity reads to page
 * between articles. viewOpenNewsDetail makes a tap on a grid view open either a collection or an
 * article detail.
 */
package net.alsatro.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.controller.SectionIntentController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.News;
import net.alsatro.english.model.article.ArticleOffline;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.ui.fragment.navigator.NewsFragment;
import net.alsatro.english.ui.widget.BottomNavigation;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

/**
 * The home screen: the top stories feed above the bottom navigation bar.
 */
public class MainActivity extends BaseActivity implements OnUIThreadViewFunctions {

    /**
     * Because it is static, it reflects whichever MainActivity instance last resumed or paused.
     */
    public static boolean mIsActive = false;
    /**
     * The feed's articles in order, for swiping between them in the article screen; null when
     * swiping is off.
     */
    private static List<ArticleOffline> sTopStories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ToolbarController toolbar = getToolbarController();
        toolbar.setLeftButtonEnable(false);
        toolbar.setLeftButtonVisibility(View.GONE);
        setupBottomNavBar(R.id.bottom_navigation);
        mBottomNavigation.setActiveButton(BottomNavigation.BottomNavigationButtons.HOME);
        // On recreation the fragment manager restores the NewsFragment itself, so it is added only
        // when there is no saved state.
        if (savedInstanceState == null) {
            NewsFragment newsFragment = new NewsFragment();
            newsFragment.setArguments(new Bundle());
            replaceFragment(R.id.container, newsFragment);
        }

        // The flag is read on every creation, so onboarding starts again each time until
        // APP_ONBOARDING is stored as true.
        if (!PreferenceHelper.getBooleanPreference("APP_ONBOARDING", this)) {
            startActivity(new Intent(this, OnBoardingActivity.class));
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

    /**
     * This instance setter writes a static field, so the list outlives this activity and is shared
     * with ArticleDetailActivity; null turns swiping off.
     */
    public void setTopStoriesGuids(List<ArticleOffline> topStories) {
        sTopStories = topStories;
    }

    public static List<ArticleOffline> getTopStoriesGuids() {
        return sTopStories;
    }

    /**
     * A tap on the view opens the article guid, or the topic guid when no content is given.
     */
    @Override
    public void viewOpenNewsDetail(View view, final String guid, Grid.Blocks phoneRule, BlockContent content, Block block) {
        // The target is chosen at tap time, from the guid, content and block captured when the
        // listener is set.
        view.setOnClickListener(v -> {
            // Without content the guid names a collection, so a News of content type "collection"
            // goes to goToArticleDetail with the block's title, or null when there is no block.
            if (content == null) {
                News news = new News();
                news.setGuid(guid);
                news.setContentType("collection");
                SectionIntentController.goToArticleDetail(this, news, block != null ? block.getTitle() : null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(Constants.KeysBundleArticleDetail.GUID, guid);
                // The screen value passes the top stories ad unit along with the article's guid.
                bundle.putString("screen", Constants.AdUnits.TOP_STORIES);
                navigateToArticleDetail(this, bundle);
            }
        });
    }
}
