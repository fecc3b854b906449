/*
 * Row holder that looks up the date text view once at construction, so the adapter can recolor it
 * through setTextColor when binding.
 */
package net.alsatro.english.ui.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.alsatro.english.R;

public class ImageOrVideoViewHolder extends RecyclerView.ViewHolder {


    private TextView timeTextView;

    public ImageOrVideoViewHolder(View v) {
        super(v);

        timeTextView = (TextView) v.findViewById(R.id.dateTextView);

    }

    public void setTextColor(int color) {

        timeTextView.setTextColor(color);

    }

}
