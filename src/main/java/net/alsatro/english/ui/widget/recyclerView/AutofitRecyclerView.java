package net.alsatro.english.ui.widget.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView laid out by its own GridLayoutManager whose column count follows the width: as many
 * columns of android:columnWidth as fit, at least one. Without a column width the grid keeps one
 * column.
 */
public class AutofitRecyclerView extends RecyclerView {

    private GridLayoutManager mManager;
    private int mColumnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            mColumnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        mManager = new GridLayoutManager(context, 1);
        setLayoutManager(mManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // A caller may have put another layout manager in place (portrait uses a fresh one-column
        // grid); only the view's own grid is resized.
        if (mColumnWidth > 0 && getLayoutManager() == mManager) {
            mManager.setSpanCount(Math.max(1, getMeasuredWidth() / mColumnWidth));
        }
    }
}
