/*
 * Supplies a pager with three fixed personal-title pages built from the same favorites list: a
 * "TOPIC" page, an articles page and a "PROGRAMMES" page. The fragments are created once in the
 * constructor and returned by index from getItem. Each page's refresh request is routed to the
 * caller's OnRefreshAction, tagged with the page it came from. notifyDataSetChanged(List) pushes
 * new favorites into all three pages, relying on the constructor's order for its casts.
 */
package net.alsatro.english.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import net.alsatro.english.base.fragment.ALJPersonalBaseFragment;
import net.alsatro.english.model.FavoritesNews;
import net.alsatro.english.ui.fragment.personaltitle.ArticlesPersonalTitleFragment;
import net.alsatro.english.ui.fragment.personaltitle.PersonalTitleArticleFragment;

public class PersonalTitleFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Index order matters: 0 and 2 are PersonalTitleArticleFragment and 1 is
     * ArticlesPersonalTitleFragment, as the casts in notifyDataSetChanged assume.
     */
    private final ALJPersonalBaseFragment[] personalTileFragmentDatasource;

    public interface OnRefreshAction {
        void onRefreshAction(ALJPersonalBaseFragment aljPersonalTitleBaseFragment);
    }

    public PersonalTitleFragmentAdapter(FragmentManager fragmentManager, List<FavoritesNews> favorites, OnRefreshAction onRefreshAction) {
        super(fragmentManager);

        personalTileFragmentDatasource = new ALJPersonalBaseFragment[] {
                PersonalTitleArticleFragment.newInstance("TOPIC", favorites),
                ArticlesPersonalTitleFragment.newInstance(favorites),
                PersonalTitleArticleFragment.newInstance("PROGRAMMES", favorites)
        };
        for (final ALJPersonalBaseFragment fragment : personalTileFragmentDatasource) {
            // When a page fires its fragment callback, the base fragment it passes gets a refresh
            // action. That action reports the loop's own fragment to onRefreshAction, not the
            // callback's argument.
            fragment.setFragmentCallback(
                    aljPersonalTitleBaseFragment -> aljPersonalTitleBaseFragment.setRefreshAction(
                            () -> onRefreshAction.onRefreshAction(fragment)));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built instance for the index. Only indexes 0 to 2 exist.
        return personalTileFragmentDatasource[position];
    }

    @Override
    public int getCount() {
        return personalTileFragmentDatasource.length;
    }

    public void notifyDataSetChanged(List<FavoritesNews> favorites) {
        ((PersonalTitleArticleFragment) personalTileFragmentDatasource[0]).notifyDataSetChanged(favorites);
        ((ArticlesPersonalTitleFragment) personalTileFragmentDatasource[1]).notifyDataSetChanged(favorites);
        ((PersonalTitleArticleFragment) personalTileFragmentDatasource[2]).notifyDataSetChanged(favorites);
    }
}
