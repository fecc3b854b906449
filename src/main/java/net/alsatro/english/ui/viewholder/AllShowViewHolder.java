/*
 * Finds the title view of one show row once and styles it bold, so setTitle only swaps the text.
 * The constructor is private, so holders are made through newInstance.
 */
package net.alsatro.english.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;

/**
 * One row of the all-shows list: the show's name.
 */
public class AllShowViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleTextView;

    private AllShowViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.programme_title);
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
    }

    public static AllShowViewHolder newInstance(View itemView) {
        return new AllShowViewHolder(itemView);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }
}
