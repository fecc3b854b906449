/*
 * Binds the two child views a VideoCardView uses: bind looks up each required id in the source,
 * casts it to the field's type and assigns it to the card, and unbind sets both fields back to
 * null.
 */
package com.alsatro.tv.CustomControls;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alsatro.tv.R;

public class VideoCardView$$ViewBinder<T extends VideoCardView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing required id makes ButterKnife fail with the quoted field name, so the layout
        // must contain both ids.
        view = (View) finder.findRequiredView(source, R.id.layout_preview_card, "field 'mPreviewCard'");
        target.mPreviewCard = (PreviewCardView) finder.castView(view, R.id.layout_preview_card, "field 'mPreviewCard'");
        view = (View) finder.findRequiredView(source, R.id.info_field, "field 'mInfoArea'");
        target.mInfoArea = (ViewGroup) finder.castView(view, R.id.info_field, "field 'mInfoArea'");
    }

    @Override public void unbind(T target) {
        target.mPreviewCard = null;
        target.mInfoArea = null;
    }
}
