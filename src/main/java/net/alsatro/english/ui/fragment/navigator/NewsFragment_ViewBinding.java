/*
 * Connects NewsFragment's view fields and its close-button click to views found in the inflated
 * layout, and disconnects them in unbind. Each lookup uses ButterKnife's required-view helpers,
 * which are given a description of the field or method that needs the view. unbind may be called
 * once; calling it again throws.
 */
package net.alsatro.english.ui.fragment.navigator;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.alsatro.english.R;

public class NewsFragment_ViewBinding implements Unbinder {
    private NewsFragment target;

    /**
     * Kept so unbind can remove the click listener it added.
     */
    private View closeNewsStoriesButton;

    public NewsFragment_ViewBinding(final NewsFragment target, View source) {
        this.target = target;

        target.mEmptyStateView = Utils.findRequiredView(source, R.id.empty_state_view, "field 'mEmptyStateView'");
        target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mNewStoriesAlert = Utils.findRequiredViewAsType(source, R.id.alert_new_stories, "field 'mNewStoriesAlert'", RelativeLayout.class);
        target.mTextViewNews = Utils.findRequiredViewAsType(source, R.id.textViewNews, "field 'mTextViewNews'", TextView.class);
        // Clicks pass through a debouncing listener before they reach hideNewStoriesAlert.
        closeNewsStoriesButton = Utils.findRequiredView(source, R.id.closeNewsStoriesButton, "method 'hideNewStoriesAlert'");
        closeNewsStoriesButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideNewStoriesAlert();
            }
        });
    }

    @Override
    public void unbind() {
        NewsFragment target = this.target;
        // target is set to null on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmptyStateView = null;
        target.mLoadingView = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mNewStoriesAlert = null;
        target.mTextViewNews = null;

        // Removes the listener so the view no longer holds a reference to the fragment.
        closeNewsStoriesButton.setOnClickListener(null);
        closeNewsStoriesButton = null;
    }
}
