/*
 * Leanback presenter that renders each entry as a white, 18sp, single-line TextView, filled from
 * an item's title or a row's header name and emptied again on unbind.
 */
package com.alsatro.tv;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

import net.telvavan.android.core.model.AJDataItem;

/**
 * Shows a title as one line of text: an item's title, or a row's header name.
 */
public class VideoTitlePresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(Color.WHITE);
        // Scaled pixels, so the size follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setSingleLine(true);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Anything that is neither an item nor a row with a header keeps a null title, which
        // setText shows as empty text.
        String title = null;
        if (item instanceof AJDataItem) {
            title = ((AJDataItem) item).getItemTitle();
        } else if (item instanceof Row && ((Row) item).getHeaderItem() != null) {
            title = ((Row) item).getHeaderItem().getName();
        }
        ((TextView) viewHolder.view).setText(title);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((TextView) viewHolder.view).setText(null);
    }
}
