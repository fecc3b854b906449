/*
 * Shows the saved favourites that pass accepts as a list of cards: each favourite's stored JSON is
 * parsed with Gson into a News and handed to a WatchAdapter. The list can arrive before or after
 * the view exists; while the view is absent notifyDataSetChanged only stores it, and onCreateView
 * draws whatever was stored. Every draw replaces the adapter, ends the pull-to-refresh spinner and
 * switches the empty text. The media type lives in the TYPE argument and the list in a plain
 * field, both set by newInstance.
 */
package net.alsatro.english.ui.fragment.personaltitle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.base.fragment.ALJPersonalBaseFragment;
import net.alsatro.english.model.FavoritesNews;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.adapter.WatchAdapter;

import timber.log.Timber;

/**
 * A My Feed page of saved collections of one type, Constants.ArticleType TOPIC or PROGRAMMES (the
 * favourite's media type). A tap opens the collection; pulling down asks the host to reload.
 */
public class PersonalTitleArticleFragment extends ALJPersonalBaseFragment {

    private static final String TAG = PersonalTitleArticleFragment.class.getSimpleName();
    private static final String TYPE = "TYPE";

    /**
     * Starts empty so a page given no list draws the empty text; a null list is also treated as
     * empty by showFavorites.
     */
    private List<FavoritesNews> mFavorites = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyText;

    public static PersonalTitleArticleFragment newInstance(String type, List<FavoritesNews> favorites) {
        PersonalTitleArticleFragment fragment = new PersonalTitleArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        fragment.mFavorites = favorites;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_title_page, container, false);
        recyclerView = view.findViewById(R.id.personal_recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.personal_swipe_container);
        emptyText = view.findViewById(R.id.personal_empty_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Draws any list passed to notifyDataSetChanged before the view was created.
        showFavorites();
        return view;
    }

    public void notifyDataSetChanged(List<FavoritesNews> favorites) {
        mFavorites = favorites;
        showFavorites();
    }

    /**
     * Whether a saved favourite belongs on this page.
     */
    boolean accepts(FavoritesNews favorite) {
        // With no arguments, as in the articles subclass, type is null and no favourite passes.
        String type = getArguments() != null ? getArguments().getString(TYPE) : null;
        // The match ignores case, so a type of "Topic" accepts a favourite whose media type is
        // "TOPIC".
        return favorite.getIsCollection() == 1 && type != null && type.equalsIgnoreCase(favorite.getMediaType());
    }

    private void showFavorites() {
        // When called from notifyDataSetChanged before onCreateView the views are still null; the
        // stored list is drawn later.
        if (recyclerView == null) {
            return;
        }
        // Every draw ends a pending pull-to-refresh, whether or not anything changed.
        swipeRefreshLayout.setRefreshing(false);
        List<News> newsList = new ArrayList<>();
        if (mFavorites != null) {
            Gson gson = new Gson();
            for (FavoritesNews favorite : mFavorites) {
                if (!accepts(favorite)) {
                    continue;
                }
                // A favourite whose JSON fails to parse is logged and skipped, so one bad entry
                // does not empty the page; a null result is skipped too.
                try {
                    News news = gson.fromJson(favorite.getJsonString(), News.class);
                    if (news != null) {
                        newsList.add(news);
                    }
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                }
            }
        }
        // Every card gets the same pixel size from dimension resources.
        int width = getResources().getDimensionPixelSize(R.dimen.collection_item_width);
        int height = getResources().getDimensionPixelSize(R.dimen.collection_item_height);
        // A new adapter on each call, so the whole list is rebuilt.
        recyclerView.setAdapter(new WatchAdapter(newsList, width, height, getString(R.string.my_feed_title)));
        // Shown when no favourite passed the filter or none of those that did could be parsed.
        emptyText.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
