/*
 * Binds TabletWatchFragment's recycler view and swipe container by id when constructed from the
 * fragment and its root view. unbind sets both fields to null and drops the target.
 */
package net.alsatro.english.ui.fragment.navigator.watch;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;

public class TabletWatchFragment_ViewBinding implements Unbinder {
  private TabletWatchFragment target;

  @UiThread
  public TabletWatchFragment_ViewBinding(TabletWatchFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TabletWatchFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
