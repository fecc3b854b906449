/*
 * Fills the navigation drawer: row 0 is a profile header, and each later row shows one MenuItem
 * from the supplied list. getItemViewType marks position 0 with ITEM_USER, and onCreateViewHolder
 * inflates the profile or row layout based on that type. onBindViewHolder fills the holder and
 * routes clicks to the OnItemClickListener passed in at construction. Because of the header, row
 * positions are one higher than list indices.
 */
package net.alsatro.english.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.model.settings.MenuItem;
import net.alsatro.english.ui.viewholder.navigator.ItemViewHolder;
import net.alsatro.english.ui.viewholder.navigator.ProfileViewHolder;

public class NavigatorDrawableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every other position gets type 0, which falls to the default branch in onCreateViewHolder.
     */
    private static final int ITEM_USER = 1;
    /**
     * The caller's list is stored by reference, so changes the caller makes show up the next time
     * rows are bound.
     */
    private ArrayList<MenuItem> sideMenusList;

    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onProfileClick();
    }

    public NavigatorDrawableAdapter(ArrayList<MenuItem> dataSet, OnItemClickListener clickListener) {
        this.sideMenusList = dataSet;
        this.mItemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Profile information is refreshed on every bind as well as when the holder is created.
        if (viewHolder instanceof ProfileViewHolder) {

            ProfileViewHolder userViewHolder = (ProfileViewHolder) viewHolder;
            userViewHolder.setUserInformation();
            userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onProfileClick();
                }
            });

        } else {

            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // For example, with five menu items the count is 6, and position 3 shows list index 2.
            final MenuItem menuItem = sideMenusList.get(position - 1);
            holder.setData(menuItem);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the adapter position, which includes the header.
                    // Listeners must subtract one to index sideMenusList.
                    mItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {

        super.getItemViewType(position);
        int itemposition = 0;
        if (position == 0) {
            itemposition = ITEM_USER;
        }

        return itemposition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        RecyclerView.ViewHolder vHolder;
        View rootView;

        // This parameter receives the view type from getItemViewType, not a row position.
        switch (position) {
            case ITEM_USER:

                rootView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.navigator_profile, viewGroup, false);
                vHolder = ProfileViewHolder.newInstance(rootView);
                ProfileViewHolder userViewHolder = (ProfileViewHolder) vHolder;
                userViewHolder.setUserInformation();

                break;

            default:

                rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_navigation_drawer, viewGroup, false);
                vHolder = ItemViewHolder.newInstance(rootView);
                break;

        }

        return vHolder;
    }

    @Override
    public int getItemCount() {

        // The extra one is the header, so an empty list still shows the profile row.
        return sideMenusList.size() + 1;
    }
}
