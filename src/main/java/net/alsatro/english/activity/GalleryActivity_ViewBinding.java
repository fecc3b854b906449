/*
 * Finds GalleryActivity's pager and close button under a root view and assigns them to the
 * activity's fields. A click on the close button calls onBackPressed through a debouncing
 * listener. unbind clears those fields and the listener, and may run only once.
 */
package net.alsatro.english.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.alsatro.english.R;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  private View closeButtonView;

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Without a given root, views are looked up from the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a ViewPager, so a layout mismatch fails here rather
    // than later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.galleryPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.closeButton, "field 'onBackButton' and method 'onBackPressed'");
    target.onBackButton = Utils.castView(view, R.id.closeButton, "field 'onBackButton'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.onBackButton = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
