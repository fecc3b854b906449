/*
 * Tracks each gesture from its down event. Once a gesture is seen as sideways, it keeps declining
 * to intercept for the rest of it, so the refresh layout never claims that gesture later, even if
 * it turns downward.
 */
package net.alsatro.english.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that leaves sideways drags to its children (the browse pager): a gesture
 * that moves further across than down is not taken for a pull to refresh.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    /**
     * System touch slop in pixels; sideways movement within it is not yet taken as a sideways
     * drag.
     */
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mDraggingSideways;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                // Each new gesture starts undecided.
                mDraggingSideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mStartX);
                float dy = Math.abs(event.getY() - mStartY);
                // Example: with a slop of 8 px, moving 20 px across and 5 px down marks the
                // gesture sideways, while 20 px across and 30 px down leaves it to the refresh
                // layout.
                if (mDraggingSideways || (dx > mTouchSlop && dx > dy)) {
                    mDraggingSideways = true;
                    // Returning false without calling super leaves the event to the children.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
