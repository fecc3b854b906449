/*
 * Lists shows by name in a RecyclerView. On tap it opens the show's detail through
 * SectionIntentController and records it as the current "Section" navigation item for analytics,
 * with labels taken from the Bundle given to the constructor.
 */
package net.alsatro.english.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.SectionIntentController;
import net.alsatro.english.model.NavigationTracker;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.viewholder.AllShowViewHolder;

/**
 * The type All show adapter.
 */
public class AllShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<News> listData;
    private final Bundle mBundle;
    private String mTitle;

    /**
     * Instantiates a new All show adapter.
     *
     * @param listData the list data
     * @param mBundle  the m bundle
     */
    public AllShowAdapter(List<News> listData, Bundle mBundle) {
        this.listData = listData;
        this.mBundle = mBundle;
        // With a bundle, mTitle falls back to "All Shows" when TOPIC_TITLE is absent; with no
        // bundle it stays null.
        if (mBundle != null) {
            mTitle = mBundle.getString("TOPIC_TITLE", "All Shows");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AllShowViewHolder instances.
        AllShowViewHolder allShowHolder = (AllShowViewHolder) holder;
        final News news = listData.get(position);
        allShowHolder.setTitle(news.getName());
        allShowHolder.itemView.setOnClickListener(view -> {
            // The show's name is copied into its category before opening, and both the raw
            // TOPIC_TITLE, which may be null, and the defaulted mTitle are passed on.
            news.setCategory(news.getName());
            SectionIntentController.goToArticleDetail(
                    allShowHolder.itemView.getContext(),
                    news,
                    mBundle != null ? mBundle.getString("contentType") : null,
                    mBundle != null ? mBundle.getString("TOPIC_TITLE") : null,
                    mTitle);
            NavigationTracker tracker = new NavigationTracker();
            tracker.setItemID(news.getGuid());
            tracker.setItemTitle(news.getName());
            AnalyticsController.INSTANCE.setCurrentNavigationItem("Section", tracker);
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        return AllShowViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.programmes_audio_adapter, parent, false
        ));
    }

}
