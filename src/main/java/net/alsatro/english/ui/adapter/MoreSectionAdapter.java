/*
 * Shows a list of App entries as one-title rows and, on tap, passes the entry's URL to the
 * OnClickMoreSection callback, then logs an "event_more" analytics event named after the entry.
 * The adapter keeps the caller's list as given, so the row count and the bound data follow
 * whatever that list holds when the RecyclerView asks.
 */
package net.alsatro.english.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.model.App;
import net.alsatro.english.ui.viewholder.MoreViewHolder;

public class MoreSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<App> apps;
    private final OnClickMoreSection onClickMoreSection;

    public MoreSectionAdapter(List<App> apps, OnClickMoreSection onClickMoreSection) {
        this.apps = apps;
        this.onClickMoreSection = onClickMoreSection;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_more_sections, parent, false);
        return new MoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is captured at bind time, and the click listener reuses it. A tap therefore
        // reads the entry that sat at this index when the row was bound, not its current adapter
        // position.
        int adapterPosition = position;
        String url = apps.get(adapterPosition).getUrl();
        MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
        moreViewHolder.setTitleTextView(apps.get(adapterPosition).getName());

        holder.itemView.setOnClickListener(v -> {
            onClickMoreSection.onClickItem(url);
            String sectionName = apps.get(adapterPosition).getName();
            AnalyticsController.INSTANCE.logBasicEvent("event_more", sectionName);
        });
    }

    /**
     * Implemented by the hosting screen, which receives only the URL of the tapped entry.
     */
    public interface OnClickMoreSection {
        void onClickItem(String url);
    }
}
