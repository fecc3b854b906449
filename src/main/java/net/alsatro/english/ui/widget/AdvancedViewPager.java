package net.alsatro.english.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import timber.log.Timber;

/**
 * ViewPager for the article pages. A second finger on a zoomable child can make the platform
 * ViewPager throw "pointerIndex out of range" while it tracks the drag; such an event is dropped
 * instead of crashing the screen.
 */
public class AdvancedViewPager extends ViewPager {

    private static final String TAG = AdvancedViewPager.class.getSimpleName();

    public AdvancedViewPager(Context context) {
        super(context);
    }

    public AdvancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Timber.tag(TAG).e(e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Timber.tag(TAG).e(e);
            return false;
        }
    }
}
