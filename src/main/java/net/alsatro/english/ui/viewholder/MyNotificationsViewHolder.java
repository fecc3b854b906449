/*
 * Holds the single title view of a notification row, found once in the constructor, and lets
 * callers set that row's text through setText.
 */
package net.alsatro.english.ui.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.alsatro.english.R;

public class MyNotificationsViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public MyNotificationsViewHolder(View itemView) {
        super(itemView);
        textView =(TextView) itemView.findViewById(R.id.notification_title);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }
}
