/*
 * A Leanback card that inflates its up-next layout into itself and makes itself focusable, so it
 * can take focus both from key navigation and in touch mode.
 */
package com.alsatro.tv.CustomControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.leanback.widget.BaseCardView;

import butterknife.ButterKnife;

import com.alsatro.tv.R;

public class UpNextCardView extends BaseCardView {

    public UpNextCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUpNextCardView();
    }

    public void buildUpNextCardView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        ButterKnife.bind(LayoutInflater.from(getContext()).inflate(R.layout.lb_upnext_card_view, this));
    }
}
