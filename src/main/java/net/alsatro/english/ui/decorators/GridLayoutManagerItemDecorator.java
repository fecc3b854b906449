package net.alsatro.english.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even spacing between the cells of a grid of spanCount columns. With includeEdge the outer edges
 * get the same spacing as the gaps between cells. The first headerNum positions get none. The
 * column of a cell is its span index in the layout manager (GridLayoutManager when
 * isGridLayoutManager, else StaggeredGridLayoutManager), or its position modulo spanCount when the
 * cell has no such index. Right-to-left layouts mirror the left and right spacing.
 */
public class GridLayoutManagerItemDecorator extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;
    private final int mHeaderNum;
    private final boolean mIsRtl;
    private final boolean mNoTopEdge;
    private final boolean mIsGridLayoutManager;

    /**
     * @param noTopEdge           the first row gets no spacing above it, even with includeEdge
     * @param isGridLayoutManager the grid is laid out by a GridLayoutManager
     */
    public GridLayoutManagerItemDecorator(int spanCount, int spacing, boolean includeEdge, int headerNum,
                                          Context context, boolean noTopEdge, boolean isGridLayoutManager) {
        mSpanCount = Math.max(1, spanCount);
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
        mHeaderNum = headerNum;
        mIsRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        mNoTopEdge = noTopEdge;
        mIsGridLayoutManager = isGridLayoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - mHeaderNum;
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = getColumn(view.getLayoutParams(), position);
        boolean firstRow = position < mSpanCount;
        int left;
        int right;
        if (mIncludeEdge) {
            left = mSpacing - column * mSpacing / mSpanCount;
            right = (column + 1) * mSpacing / mSpanCount;
            outRect.top = firstRow && !mNoTopEdge ? mSpacing : 0;
            outRect.bottom = mSpacing;
        } else {
            left = column * mSpacing / mSpanCount;
            right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            outRect.top = firstRow ? 0 : mSpacing;
            outRect.bottom = 0;
        }
        outRect.left = mIsRtl ? right : left;
        outRect.right = mIsRtl ? left : right;
    }

    private int getColumn(ViewGroup.LayoutParams params, int position) {
        if (mIsGridLayoutManager && params instanceof GridLayoutManager.LayoutParams) {
            return ((GridLayoutManager.LayoutParams) params).getSpanIndex() % mSpanCount;
        }
        if (!mIsGridLayoutManager && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
            if (spanIndex >= 0) {
                return spanIndex % mSpanCount;
            }
        }
        return position % mSpanCount;
    }
}
