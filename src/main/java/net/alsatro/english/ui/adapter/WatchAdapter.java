/*
 * Lists News items as browse-collection cells, each sized by the container width and height given
 * at construction. A tap opens the article detail for the tapped item, passing the adapter's title
 * along. The list is kept as given, so the adapter shows the current contents of the caller's
 * list.
 */
package net.alsatro.english.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.controller.SectionIntentController;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.viewholder.RightSectionWatchViewHolder;

public class WatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<News> data;
    /**
     * Container dimensions are passed unchanged to every holder in setData.
     */
    private final int widthContainer;
    private final int heightContainer;
    private final String mTitle;

    public WatchAdapter(List<News> data, int widthContainer, int heightContainer,String mTitle) {
        this.data = data;
        this.widthContainer = widthContainer;
        this.heightContainer = heightContainer;
        this.mTitle=mTitle;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.browse_collection_item, parent, false);
        return new RightSectionWatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RightSectionWatchViewHolder viewHolder = (RightSectionWatchViewHolder) holder;
        viewHolder.setData(data.get(position), widthContainer, heightContainer);
        viewHolder.setOnClickListener(view -> {
            // The position is read at click time rather than taken from the bind parameter. A
            // click on a row with no position, such as one being removed, is ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION)
                SectionIntentController.goToArticleDetail(holder.itemView.getContext(), data.get(adapterPosition),mTitle);
        });
    }
}
