/*
 * Fills and clears SearchViewHolder's four bound view fields. The constructor finds each view by
 * id in the source view and casts it to the field's type, and unbind releases those references
 * again.
 */
package net.alsatro.english.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;
import net.alsatro.english.ui.widget.FadeInNetworkImageView;

public class SearchViewHolder_ViewBinding implements Unbinder {
  private SearchViewHolder target;

  /**
   * findRequiredViewAsType fails if an id is missing or the view has another type. The quoted
   * description names the field in that error message.
   */
  @UiThread
  public SearchViewHolder_ViewBinding(SearchViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleSuggestText, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.clockImageView = Utils.findRequiredViewAsType(source, R.id.clockImageView, "field 'clockImageView'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageSuggested, "field 'imageView'", FadeInNetworkImageView.class);
  }

  /**
   * Unbind may be called only once: the stored target is taken and cleared first, so a second call
   * finds null and throws. The holder's fields are then nulled so it no longer keeps the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.dateTextView = null;
    target.clockImageView = null;
    target.imageView = null;
  }
}
