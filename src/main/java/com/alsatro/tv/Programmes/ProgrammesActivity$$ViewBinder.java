/*
 * Connects the programmes screen's views to ProgrammesActivity fields and disconnects them. bind
 * looks each view up by id in the source and stores it, casting it first when the field's type is
 * narrower than View; unbind sets the same seven fields back to null.
 */
package com.alsatro.tv.Programmes;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alsatro.tv.R;

public class ProgrammesActivity$$ViewBinder<T extends ProgrammesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout, so each of these ids must exist
   * in the inflated programmes layout; the quoted text names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_label, "field 'header'");
    target.header = finder.castView(view, R.id.header_label, "field 'header'");
    view = finder.findRequiredView(source, R.id.underline, "field 'underline'");
    target.underline = view;
    view = finder.findRequiredView(source, R.id.episode_title, "field 'episodeTitle'");
    target.episodeTitle = finder.castView(view, R.id.episode_title, "field 'episodeTitle'");
    view = finder.findRequiredView(source, R.id.episode_details, "field 'episodeDetails'");
    target.episodeDetails = finder.castView(view, R.id.episode_details, "field 'episodeDetails'");
    view = finder.findRequiredView(source, R.id.detailsSectionRL, "field 'detailsSection'");
    target.detailsSection = finder.castView(view, R.id.detailsSectionRL, "field 'detailsSection'");
    view = finder.findRequiredView(source, R.id.translucent_view_overimage, "field 'trasnlucent_view_overimage'");
    target.trasnlucent_view_overimage = view;
    view = finder.findRequiredView(source, R.id.programs_backgound_iv, "field 'programBackgroundImageView'");
    target.programBackgroundImageView = finder.castView(view, R.id.programs_backgound_iv, "field 'programBackgroundImageView'");
  }

  /**
   * Clears each field that bind set, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.underline = null;
    target.episodeTitle = null;
    target.episodeDetails = null;
    target.detailsSection = null;
    target.trasnlucent_view_overimage = null;
    target.programBackgroundImageView = null;
  }
}
