package net.alsatro.english.ui.viewholder.home;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import net.alsatro.english.R;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;

/**
 * The live-news header widget of a block. Binding it nudges the live mark sideways to draw the
 * eye; the nudge stops when the header leaves the window.
 */
public class HeaderViewHolder extends HomeViewHolderWrapper {

    private static final int NUDGE_DURATION_MS = 600;
    private final View mLiveMark;

    public HeaderViewHolder(View itemView, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView);
        mLiveMark = itemView.findViewById(R.id.live_news_header_mark);
    }

    public void nudgeView() {
        Animation nudge = new TranslateAnimation(0, itemView.getResources().getDisplayMetrics().density * 6, 0, 0);
        nudge.setDuration(NUDGE_DURATION_MS);
        nudge.setInterpolator(new CycleInterpolator(2));
        mLiveMark.startAnimation(nudge);
    }

    public void onViewDetachedFromWindow() {
        mLiveMark.clearAnimation();
    }
}
