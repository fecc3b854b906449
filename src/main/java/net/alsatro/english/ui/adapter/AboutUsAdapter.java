/*
 * Binds a list of MenuItem to rows of adapter_about_us. Each row shows the item's label text, or
 * its identifier when the label is null. A tap is resolved against the holder's current adapter
 * position, not the position captured at bind time, so the listener receives the item the row
 * shows at the moment of the tap.
 */
package net.alsatro.english.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.settings.MenuItem;

/**
 * The More screen's menu: one row per item, showing its label; a tap goes to the listener.
 */
public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.MenuItemViewHolder> {

    public interface OnClickMenuItem {
        void onClickMenuItem(MenuItem menuItem);
    }

    private final List<MenuItem> items;
    private final OnClickMenuItem onClickMenuItem;

    public AboutUsAdapter(List<MenuItem> items, OnClickMenuItem onClickMenuItem) {
        this.items = items;
        this.onClickMenuItem = onClickMenuItem;
    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_about_us, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
        MenuItem item = items.get(position);
        // Example: an item with a null label and identifier "about" shows "about". A label whose
        // text is null leaves the row empty.
        holder.titleTextView.setText(item.getLabel() != null ? item.getLabel().getText() : item.getIdentifier());
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION means the row was removed, or the data changed and the layout has not
            // caught up yet. In that case the tap is dropped instead of reading a wrong or
            // out-of-range item.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onClickMenuItem.onClickMenuItem(items.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;

        MenuItemViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.about_item_title);
            // The style is applied once, when the holder is created, and so covers every item the
            // holder later binds.
            AlJazeeraTextViewHelper.applyPlainStyle(titleTextView);
        }
    }
}
