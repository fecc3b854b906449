/*
 * Fills OnBoardingActivity's pager, login and skip fields by id from a source view and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as that
 * source. findRequiredViewAsType throws when an id is missing or the view has a different type.
 */
package net.alsatro.english.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;

public class OnBoardingActivity_ViewBinding implements Unbinder {
  private OnBoardingActivity target;

  @UiThread
  public OnBoardingActivity_ViewBinding(OnBoardingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnBoardingActivity_ViewBinding(OnBoardingActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mLoginTextView = Utils.findRequiredViewAsType(source, R.id.loginTextView, "field 'mLoginTextView'", TextView.class);
    target.mSkipTextView = Utils.findRequiredViewAsType(source, R.id.skipTextView, "field 'mSkipTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnBoardingActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mLoginTextView = null;
    target.mSkipTextView = null;
  }
}
