/*
 * RecyclerView adapter that inflates adapter_search for each row. All filling of views is left to
 * SearchViewHolder.setData, called with the article at that row's position. The list is held by
 * reference, so the adapter must be notified after the caller changes it.
 */
package net.alsatro.english.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.viewholder.SearchViewHolder;

/**
 * Search results, one SearchViewHolder row per article.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {
    private final List<News> newsList;

    public SearchAdapter(List<News> newsList) {
        this.newsList = newsList;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        // All row content comes from the holder; this adapter only picks the article by position.
        holder.setData(newsList.get(position));
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
}
