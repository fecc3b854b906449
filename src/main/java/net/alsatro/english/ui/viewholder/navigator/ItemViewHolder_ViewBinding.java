/*
 * Fills and clears ItemViewHolder's four bound view fields. The constructor finds each view by id
 * in the source view and casts it to the field's type, and unbind drops those references again.
 */
package net.alsatro.english.ui.viewholder.navigator;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;

public class ItemViewHolder_ViewBinding implements Unbinder {
  private ItemViewHolder target;

  /**
   * Each lookup fails if its id is absent from the row layout or the view has another type. The
   * quoted description names the field in that error message.
   */
  @UiThread
  public ItemViewHolder_ViewBinding(ItemViewHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.sidebar_icon, "field 'mImageView'", ImageView.class);
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.switch_navigator, "field 'mSwitchView'", Switch.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_container, "field 'mContainer'", RelativeLayout.class);
  }

  /**
   * The target is taken and cleared before the fields are nulled, so a repeated unbind throws
   * IllegalStateException instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mImageView = null;
    target.mSwitchView = null;
    target.mContainer = null;
  }
}
