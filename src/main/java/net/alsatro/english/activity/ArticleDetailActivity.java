/*
 * Fills a pager with ArticleDetailFragment pages. When the guid from the extras is among
 * MainActivity's saved top stories, there is one page per story and the pager opens at that guid's
 * index. Otherwise there is a single page built from the extras as given.
 */
package net.alsatro.english.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.model.article.ArticleOffline;
import net.alsatro.english.ui.fragment.ArticleDetailFragment;
import net.alsatro.english.ui.widget.AdvancedViewPager;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.Utils;

/**
 * Shows the article given by the "guid" extra. An article of the top stories feed can be swiped
 * to the feed's other articles.
 */
public class ArticleDetailActivity extends BaseActivity {

    @BindView(R.id.pager)
    AdvancedViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        ButterKnife.bind(this);
        ToolbarController toolbar = getToolbarController();
        toolbar.setLeftButtonVisibility(View.VISIBLE);
        toolbar.setAlphaWithoutScroll(ToolbarController.MAX_ALPHA);

        // Missing extras become an empty bundle, so the lookups below read null instead of
        // throwing.
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String guid = extras.getString(Constants.KeysBundleArticleDetail.GUID);
        List<ArticleOffline> topStories = MainActivity.getTopStoriesGuids();
        // The list stays null when the guid is not in the feed, which limits the pager to one
        // page.
        final List<ArticleOffline> stories = containsGuid(topStories, guid) ? topStories : null;
        // getItem reads stories only for positions other than start, so with a null list it relies
        // on start being 0.
        final int start = Utils.getCurrentItemIndex(stories, guid);

        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its own copy of the extras, so removing the image URL never
                // changes the shared bundle.
                Bundle args = new Bundle(extras);
                if (position != start) {
                    // The other articles are opened by guid alone.
                    args.remove(Constants.KeysBundleArticleDetail.IMAGE_URL);
                    args.putString(Constants.KeysBundleArticleDetail.GUID, stories.get(position).getGuid());
                }
                return ArticleDetailFragment.newInstance(args);
            }

            @Override
            public int getCount() {
                return stories != null ? stories.size() : 1;
            }
        });
        // Example: a guid at index 4 of a 10-story feed gives 10 pages with page 4 shown first;
        // swiping to page 5 opens that story by its guid alone.
        mViewPager.setCurrentItem(start);
    }

    /**
     * The guid is compared from the left, so a story with a null guid simply does not match.
     */
    private static boolean containsGuid(List<ArticleOffline> stories, String guid) {
        if (stories == null || guid == null) {
            return false;
        }
        for (ArticleOffline story : stories) {
            if (guid.equals(story.getGuid())) {
                return true;
            }
        }
        return false;
    }
}
