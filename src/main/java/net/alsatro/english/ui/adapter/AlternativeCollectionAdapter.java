/*
 * Shows a list of News items in a RecyclerView using one row layout, and reports a tap by passing
 * the tapped item's video URL to the onClickView callback. The adapter keeps the caller's list by
 * reference, so the caller must notify the adapter after changing that list.
 */
package net.alsatro.english.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.viewholder.NewsCollectionViewHolder;

public class AlternativeCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface onClickView{
        void onClickNews(String videoURL);
    }
    private onClickView callback;
    /**
     * Useful to know what kind of item can be bound in an specific position
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private final ArrayList<News> labels;

    public AlternativeCollectionAdapter(ArrayList<News> labels, onClickView callback) {
        this.labels = labels;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_section, parent, false);
        return new NewsCollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        NewsCollectionViewHolder newsHolder = (NewsCollectionViewHolder) holder;
        newsHolder.setData(labels.get(position));
        newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                // Reads the position when the tap happens rather than using the bound position,
                // since rows can shift after binding; NO_POSITION means the holder was removed or
                // is waiting for layout.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                callback.onClickNews(labels.get(adapterPosition).getVideoURL());
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so onCreateViewHolder can ignore viewType and
        // always inflate adapter_section.
        return ITEM_VIEW_TYPE_ITEM;
    }
}
