/*
 * Looks up the recycler list and the progress bar in the inflated layout and stores them on the
 * fragment's fields; unbind clears them again. findRequiredViewAsType fails at once if either id
 * is missing or holds a view of another type.
 */
package net.alsatro.english.ui.fragment.navigator.more;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;

/**
 * Butter Knife view binding for BaseMoreFragment and its subclasses; ButterKnife.bind returns it as
 * the Unbinder.
 */
public class BaseMoreFragment_ViewBinding implements Unbinder {
  private BaseMoreFragment target;

  @UiThread
  public BaseMoreFragment_ViewBinding(BaseMoreFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.about_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BaseMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the views are cleared, so a second unbind finds no target and throws above.
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
