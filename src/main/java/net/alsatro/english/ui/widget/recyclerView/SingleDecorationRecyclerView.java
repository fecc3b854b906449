package net.alsatro.english.ui.widget.recyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that keeps at most one item decoration, so a holder that is filled again does not
 * stack a second set of spacings on its grid.
 */
public class SingleDecorationRecyclerView extends RecyclerView {

    public SingleDecorationRecyclerView(Context context) {
        super(context);
    }

    public SingleDecorationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleDecorationRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes every decoration on the view, then adds this one.
     */
    public void setSoleDecorator(ItemDecoration decoration) {
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }
        addItemDecoration(decoration);
    }
}
