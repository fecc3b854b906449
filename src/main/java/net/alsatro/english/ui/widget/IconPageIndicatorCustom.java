/*
 * Draws one oval dot per pager page, colouring the selected dot with the fill colour and the
 * others with the page colour. setViewPager binds a pager that must already have an adapter,
 * listens for its page changes and calls notifyDataSetChanged. That method rebuilds one child view
 * per adapter item and then calls setCurrentItem, which moves the pager and restyles every dot.
 * The dots live in mIconsLayout, and the selected position is kept in the inherited
 * mSelectedIndex.
 */
package net.alsatro.english.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.IcsLinearLayout;

import net.alsatro.english.R;

/**
 * This widget implement the dots which shows the count and current selection
 * for a ViewPager.
 * <p/>
 * It is intended to be used with a ViewPager.
 */
public class IconPageIndicatorCustom extends IconPageIndicator {

	/**
	 * Serves as the corner radius in notifyDataSetChanged and as the margin on every side of each
	 * dot; it stays 0 unless the indicatorRadius attribute sets it.
	 */
	private int mRadius;
	/**
	 * Refers to the same layout object as the superclass field; each constructor copies it.
	 */
	private final IcsLinearLayout mIconsLayout;
	/**
	 * Zero, the transparent colour, remains for both colours when the view is built without
	 * attributes.
	 */
	private int mPageColor = 0;
	private int mFillColor = 0;

	public IconPageIndicatorCustom(Context context) {
		super(context, null);
		mIconsLayout = super.mIconsLayout;
	}

	public IconPageIndicatorCustom(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);
		mIconsLayout = super.mIconsLayout;

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IconPageIndicator);
			// The page colour is the unselected dot colour and the fill colour the selected one.
			// Both default to white.
			mPageColor = a.getColor(R.styleable.IconPageIndicator_indicatorPageColor, Color.WHITE);
			mFillColor = a.getColor(R.styleable.IconPageIndicator_indicatorFillColor, Color.WHITE);
			mRadius = (int) a.getDimension(R.styleable.IconPageIndicator_indicatorRadius, mRadius);
			a.recycle();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		mIconsLayout.removeAllViews();
		// The cast expects the pager's adapter to implement IconPagerAdapter; any other adapter
		// throws ClassCastException here.
		IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
		int count = iconAdapter.getCount();
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(getContext(), null, R.attr.vpiIconPageIndicatorStyle);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.parseColor("#FF78FBA9"));
			gd.setCornerRadius(mRadius);
			view.setBackgroundColor(Color.parseColor("#FF78FBA9"));
			mIconsLayout.addView(view);
		}
		// Keeps the selection inside the new range: with mSelectedIndex 5 and 3 pages it becomes
		// 2; with no pages it becomes -1 and no dot matches it.
		if (mSelectedIndex >= count) {
			mSelectedIndex = count - 1;
		}
		// Backgrounds and layout params set above are replaced here, since setCurrentItem gives
		// every child its final oval background, margins and gravity.
		setCurrentItem(mSelectedIndex);
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager returns early, so this listener is not added twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * setBackground requires API 16, which the annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);

		for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
			View child = mIconsLayout.getChildAt(i);
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			child.setBackgroundResource(R.drawable.indicator_circle);

			if (isSelected) {
				PagerAdapter pagerAdapter = mViewPager.getAdapter();
				IconPagerAdapter iconAdapter = null;
				// If the adapter is not an IconPagerAdapter, the selected dot keeps the
				// indicator_circle resource instead of a fill-coloured oval.
				if (pagerAdapter instanceof IconPagerAdapter) {
					iconAdapter = (IconPagerAdapter) pagerAdapter;
				}
				if (iconAdapter != null) {
					ShapeDrawable myShapeDrawable = new ShapeDrawable(new OvalShape());
					myShapeDrawable.getPaint().setColor(mFillColor);
					child.setBackground(myShapeDrawable);
				}

				// Scrolls the strip so the selected dot is brought into view.
				animateToIcon(item);
			} else {
				ShapeDrawable myShapeDrawable = new ShapeDrawable(new OvalShape());
				myShapeDrawable.getPaint().setColor(mPageColor);
				child.setBackground(myShapeDrawable);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(mRadius, mRadius, mRadius, mRadius);
			lp.gravity = Gravity.CENTER;
			child.setLayoutParams(lp);
		}
	}
}
