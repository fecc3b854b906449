/*
 * Finds InAppBrowserActivity's progress bar, back and next buttons and web view container under a
 * root view and assigns them to the activity's fields. Clicks on the back and next buttons call
 * gotoBack and gotoNext through debouncing listeners. unbind clears the fields and both listeners,
 * and may run only once.
 */
package net.alsatro.english.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.alsatro.english.R;

public class InAppBrowserActivity_ViewBinding implements Unbinder {
  private InAppBrowserActivity target;

  private View backButtonView;

  private View nextButtonView;

  @UiThread
  public InAppBrowserActivity_ViewBinding(InAppBrowserActivity target) {
    // Looks views up from the window's decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InAppBrowserActivity_ViewBinding(final InAppBrowserActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.backButton, "field 'backButton' and method 'gotoBack'");
    target.backButton = Utils.castView(view, R.id.backButton, "field 'backButton'", ImageButton.class);
    backButtonView = view;
    // The debouncing listener turns a burst of rapid taps into one gotoBack call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'gotoNext'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", ImageButton.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoNext();
      }
    });
    // The view with id webView is used as a LinearLayout container; if it is missing or of another
    // type, this throws at bind time.
    target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webViewContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InAppBrowserActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.backButton = null;
    target.nextButton = null;
    target.webViewContainer = null;

    // Removing the listeners keeps the buttons from calling into the activity after unbinding.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
