/*
 * Connects a ViewHolderBalkans to its row view by looking up each required view by id and
 * assigning it to the holder's fields. unbind clears those fields again.
 */
package net.alsatro.english.ui.viewholder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;

public class ViewHolderBalkans_ViewBinding implements Unbinder {
  private ViewHolderBalkans target;

  @UiThread
  public ViewHolderBalkans_ViewBinding(ViewHolderBalkans target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.day_textview, "field 'labelTextView'", TextView.class);
    target.hourTextView = Utils.findRequiredViewAsType(source, R.id.hour_textview, "field 'hourTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_textview, "field 'descriptionTextView'", TextView.class);
    target.containerLinearLayout = Utils.findRequiredViewAsType(source, R.id.container_title, "field 'containerLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderBalkans target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.hourTextView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.containerLinearLayout = null;
  }
}
