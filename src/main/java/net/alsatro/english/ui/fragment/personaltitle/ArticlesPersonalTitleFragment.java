/*
 * Reuses the collections page but overrides only the filter, and sets no TYPE argument, so the
 * media type plays no part.
 */
package net.alsatro.english.ui.fragment.personaltitle;

import java.util.List;

import net.alsatro.english.model.FavoritesNews;

/**
 * The My Feed page of saved articles (favourites that are not collections).
 */
public class ArticlesPersonalTitleFragment extends PersonalTitleArticleFragment {

    public static ArticlesPersonalTitleFragment newInstance(List<FavoritesNews> favorites) {
        ArticlesPersonalTitleFragment fragment = new ArticlesPersonalTitleFragment();
        // Before the view exists showFavorites returns early, so this only stores the list until
        // onCreateView draws it.
        fragment.notifyDataSetChanged(favorites);
        return fragment;
    }

    @Override
    boolean accepts(FavoritesNews favorite) {
        return favorite.getIsCollection() == 0;
    }
}
