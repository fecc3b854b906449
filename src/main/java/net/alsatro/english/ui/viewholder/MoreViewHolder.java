/*
 * Caches the section title view at construction and styles it plain, so binding a row only sets
 * its text through setTitleTextView.
 */
package net.alsatro.english.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;

/**
 * One row of the more-sections list: the section's name.
 */
public class MoreViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleTextView;

    public MoreViewHolder(View itemView) {
        super(itemView);
        titleTextView = (TextView) itemView.findViewById(R.id.more_section_title);
        AlJazeeraTextViewHelper.applyPlainStyle(titleTextView);
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }
}
