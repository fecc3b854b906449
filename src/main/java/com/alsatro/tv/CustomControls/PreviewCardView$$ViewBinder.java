/*
 * Attaches the six views of a PreviewCardView's inflated layout to its fields by resource id, and
 * detaches them again. bind finds each required view in the source and casts it to the type of its
 * field. unbind sets the same six fields to null, so the card no longer holds those views.
 */
package com.alsatro.tv.CustomControls;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.alsatro.tv.R;

public class PreviewCardView$$ViewBinder<T extends com.alsatro.tv.CustomControls.PreviewCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field, so a failed lookup says which field could not be bound.
    view = finder.findRequiredView(source, R.id.main_image, "field 'mImageView'");
    target.mImageView = (ImageView) finder.castView(view, R.id.main_image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.progress_card, "field 'mProgressCard'");
    target.mProgressCard = (ProgressBar) finder.castView(view, R.id.progress_card, "field 'mProgressCard'");
    view = finder.findRequiredView(source, R.id.main_container, "field 'mainContainer'");
    target.mainContainer = (ConstraintLayout) finder.castView(view, R.id.main_container, "field 'mainContainer'");
    view = finder.findRequiredView(source, R.id.video_container, "field 'mVideoContainer'");
    target.mVideoContainer = (RelativeLayout) finder.castView(view, R.id.video_container, "field 'mVideoContainer'");
    view = finder.findRequiredView(source, R.id.epg_container, "field 'mEPGContainer'");
    target.mEPGContainer = (RelativeLayout) finder.castView(view, R.id.epg_container, "field 'mEPGContainer'");
    // The gradient layer is stored without a cast because its field is a plain View.
    view = finder.findRequiredView(source, R.id.gradient_layer, "field 'mGradientView'");
    target.mGradientView = view;
  }

  /**
   * Nulls the fields that bind assigned, so views read after unbind are null.
   */
  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mProgressCard = null;
    target.mainContainer = null;
    target.mVideoContainer = null;
    target.mEPGContainer = null;
    target.mGradientView = null;
  }
}
