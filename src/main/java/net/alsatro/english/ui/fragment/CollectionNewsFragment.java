package net.alsatro.english.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.R;
import net.alsatro.english.model.CollectionNews;
import net.alsatro.english.model.responses.Category;
import net.alsatro.english.ui.adapter.WatchAdapter;

/**
 * Lays the categories of a Watch or Browse response out as rows: a title over a sideways list of
 * cards. The rows go into the collection's container, tagged so that
 * BaseActivity.removeAllArticleContainers clears them before the next load.
 */
public class CollectionNewsFragment extends BaseFragment {

    private static final String ARTICLE_CONTAINER_TYPE = "ARTICLE_CONTAINER_TYPE";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_news, container, false);
    }

    /**
     * @param collectionNews the categories and the container they go into
     * @param prefKey        the cache the content came from, "APP_WATCH_ARTICLE" or "APP_BROWSE_ARTICLE"
     */
    public void createContainer(CollectionNews collectionNews, String prefKey) {
        if (getContext() == null || collectionNews == null || collectionNews.container == null) {
            return;
        }
        String screen = "APP_WATCH_ARTICLE".equals(prefKey) ? getString(R.string.watch_title) : getString(R.string.browse_title);
        int width = getResources().getDimensionPixelSize(R.dimen.collection_item_width);
        int height = getResources().getDimensionPixelSize(R.dimen.collection_item_height);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Category category : collectionNews.categoryArrayList) {
            if (category.getContent() == null || category.getContent().isEmpty()) {
                continue;
            }
            View row = inflater.inflate(R.layout.collection_news_category, collectionNews.container, false);
            row.setTag(ARTICLE_CONTAINER_TYPE);
            TextView title = row.findViewById(R.id.collection_title);
            title.setText(category.title);
            RecyclerView recyclerView = row.findViewById(R.id.collection_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new WatchAdapter(category.getContent(), width, height,
                    category.title != null ? category.title : screen));
            collectionNews.container.addView(row);
        }
    }
}
