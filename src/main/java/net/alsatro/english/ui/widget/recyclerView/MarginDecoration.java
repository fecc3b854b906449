package net.alsatro.english.ui.widget.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same margin on every side of every item, so a grid shows an even gap between its cells.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private static final int MARGIN_DP = 4;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int margin = Math.round(MARGIN_DP * parent.getResources().getDisplayMetrics().density);
        outRect.set(margin, margin, margin, margin);
    }
}
