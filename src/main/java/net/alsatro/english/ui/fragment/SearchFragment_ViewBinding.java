/*
 * Connects SearchFragment's five view fields to the views with matching ids in the inflated
 * layout, failing if a required view is absent or of the wrong type. unbind sets them all back to
 * null, so the fragment's request callbacks see a null editText after unbinding.
 */
package net.alsatro.english.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_search, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText_search, "field 'editText'", EditText.class);
    target.noFoundText = Utils.findRequiredViewAsType(source, R.id.no_found_text, "field 'noFoundText'", TextView.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.button_search, "field 'searchButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.editText = null;
    target.noFoundText = null;
    target.searchButton = null;
  }
}
