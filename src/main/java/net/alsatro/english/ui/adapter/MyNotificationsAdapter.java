/*
 * Shows a fixed list of four region names, in English when LenguageController reports the English
 * version and in Arabic otherwise. getItemCount fixes the list at four rows, so onBindViewHolder
 * only ever sees positions 0 to 3 and sets each holder's text by position.
 */
package net.alsatro.english.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.alsatro.english.R;
import net.alsatro.english.controller.LenguageController;
import net.alsatro.english.ui.viewholder.MyNotificationsViewHolder;

public class MyNotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because onCreateViewHolder builds only MyNotificationsViewHolder
        // instances.
        MyNotificationsViewHolder holder = (MyNotificationsViewHolder) viewHolder;

        // The language is checked on every bind, so rows bound after a language change show the
        // other set of names in the same order.
        if (LenguageController.isVersionEnglish()) {
            if (position == 0)
                holder.setText("America");

            if (position == 1)
                holder.setText("Africa");

            if (position == 2)
                holder.setText("Asia");

            if (position == 3)
                holder.setText("Europe");

        } else {
            if (position == 0)
                holder.setText("أمريكا");

            if (position == 1)
                holder.setText("أفريقيا");

            if (position == 2)
                holder.setText("آسيا");

            if (position == 3)
                holder.setText("أوروبا");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_notifications, viewGroup, false);

        MyNotificationsViewHolder myFeedsViewHolder = new MyNotificationsViewHolder(view);

        return myFeedsViewHolder;
    }

    @Override
    public int getItemCount() {
        // This count must match the four positions handled in onBindViewHolder. A higher count
        // would leave extra rows with no text set by this adapter.
        return 4;
    }
    }
