/*
 * A Leanback presenter that creates a VideoDetailsCardView for each row item. On bind it sizes the
 * card to a fixed 1677 by 600 and fills the title, description and release-date text from an
 * AJDataItem. Items of any other type leave the view unchanged, the constructor ignores its
 * context, and unbinding clears nothing.
 */
package com.alsatro.tv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import net.telvavan.android.core.model.AJDataItem;

public class VideoDetailsCardPresenter extends Presenter {
    private static final String TAG = VideoDetailsCardPresenter.class.getSimpleName();

    /**
     * Pixel sizes applied to the card's inner layout on every bind.
     */
    private static int CARD_ITEM_WIDTH = 1677;
    private static int CARD_ITEM_HEIGHT = 600;

    public VideoDetailsCardPresenter(Context context) {
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        VideoDetailsCardView videoDetailsCardView = new VideoDetailsCardView(parent.getContext());
        return new ViewHolder(videoDetailsCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof AJDataItem) {
            AJDataItem videoItem = (AJDataItem) item;
            ((VideoDetailsCardView) viewHolder.view).setMainImageDimensions(
                    CARD_ITEM_WIDTH, CARD_ITEM_HEIGHT);

            ((VideoDetailsCardView) viewHolder.view).setVideoTitleText(videoItem.getItemTitle());
            ((VideoDetailsCardView) viewHolder.view).setVideoDescription(videoItem.getDescription());
            ((VideoDetailsCardView) viewHolder.view).setTimeText(videoItem.getReleaseDate());

        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
