/*
 * A Leanback card that inflates a details layout into itself, holds its title, time and
 * description text views and the inner layout, and lets callers set text and the inner layout's
 * size. The constructor fixes the background colour and builds the view, so every setter can rely
 * on the fields being found.
 */
package com.alsatro.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.BaseCardView;

public class VideoDetailsCardView extends BaseCardView {
    private TextView mTitle;
    private TextView mTime;
    private TextView mDescription;
    private RelativeLayout mLayout;

    public VideoDetailsCardView(Context context) {
        this(context, null);
    }

    public VideoDetailsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.playback_video_details_background));
        buildVideoDetailsCardView();
    }

    private void buildVideoDetailsCardView() {
        // A main-only card type means the card shows a single region.
        setCardType(CARD_TYPE_MAIN_ONLY);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with this view as its parent, so the findViewById calls below
        // resolve its children and mLayout receives layout params.
        inflater.inflate(R.layout.view_video_details_card, this);

        mLayout = findViewById(R.id.layout_playback_video_details);
        mTitle = findViewById(R.id.text_details_card_title);
        mTime = findViewById(R.id.text_details_card_time);
        mDescription = findViewById(R.id.text_details_card_description);
    }

    /**
     * Writes the width and height in pixels into the inner layout's existing params and reapplies
     * them so the change takes effect.
     */
    public void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = mLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mLayout.setLayoutParams(lp);
    }

    public void setTimeText(String text) {
        mTime.setText(text);
    }

    public void setVideoTitleText(String text) {
        mTitle.setText(text);
    }

    public void setVideoDescription(String text) {
        mDescription.setText(text);
    }
}
