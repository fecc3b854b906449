/*
 * Looks up the holder's two section text views in the block view and assigns them to its fields;
 * unbind releases them again. A binding may be unbound only once.
 */
package net.alsatro.english.ui.viewholder.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;

/**
 * Fills the RegionalHomeScreenFlexViewHolder fields from the block view.
 */
public class RegionalHomeScreenFlexViewHolder_ViewBinding implements Unbinder {
  private RegionalHomeScreenFlexViewHolder target;

  @UiThread
  public RegionalHomeScreenFlexViewHolder_ViewBinding(RegionalHomeScreenFlexViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks either id or the view found is not a TextView, naming the field
    // in the message.
    target.sectionNameView = Utils.findRequiredViewAsType(source, R.id.section_name, "field 'sectionNameView'", TextView.class);
    target.sectionMoreNameView = Utils.findRequiredViewAsType(source, R.id.section_more, "field 'sectionMoreNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegionalHomeScreenFlexViewHolder target = this.target;
    // The first unbind sets target to null, so a second unbind fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionNameView = null;
    target.sectionMoreNameView = null;
  }
}
