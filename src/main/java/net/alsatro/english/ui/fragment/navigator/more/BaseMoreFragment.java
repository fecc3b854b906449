/*
 * Builds a menu list screen whose layout resource is fixed by the subclass through the
 * constructor. onCreateView inflates and binds that layout, reads an optional title and modal flag
 * from the fragment arguments, then creates and starts a MorePresenter with them. The presenter
 * reports back through the MoreListView methods: loadData fills the list, and both list taps and
 * showItem go to the presenter's onClickMenuItem. The presenter is only created in onCreateView,
 * so onResume depends on that having run first.
 */
package net.alsatro.english.ui.fragment.navigator.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.alsatro.english.MoreListView;
import net.alsatro.english.MorePresenter;
import net.alsatro.english.R;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.model.settings.MenuItem;
import net.alsatro.english.ui.adapter.AboutUsAdapter;
import net.alsatro.english.ui.fragment.BaseFragment;

public class BaseMoreFragment extends BaseFragment implements MoreListView {

    /**
     * Layout resource inflated in onCreateView; set once at construction and never changed.
     */
    private final int mIdRes;
    @BindView(R.id.about_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private MorePresenter morePresenter;

    /**
     * Package-private, so only classes in this package can create this fragment with a layout id.
     */
    BaseMoreFragment(int idRes) {
        this.mIdRes = idRes;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(mIdRes, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        String defaultTitle = getString(R.string.about_us);
        Bundle args = getArguments();
        // With no arguments, or no "title" key, the about_us string is used as the title.
        String title = (args != null) ? args.getString("title", defaultTitle) : defaultTitle;
        // Both missing arguments and a missing "IS_MODAL" key give false.
        boolean isModal = args != null && args.getBoolean("IS_MODAL");
        morePresenter = new MorePresenter(baseActivity, this, isModal, title);
        // The presenter is created and started here rather than in onResume, so it exists before
        // onResume and before any loadData callback.
        morePresenter.onStart();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        morePresenter.onResume();
        AnalyticsController.INSTANCE.recordScreenName(getActivity(), "More");
    }

    @Override
    public void showItem(MenuItem item) {
        morePresenter.onClickMenuItem(item);
    }

    @Override
    public void changeFragment(Fragment fragment) {

    }

    @Override
    public void loadData(List<MenuItem> items) {
        // List taps are routed straight to the presenter, the same handler that showItem uses.
        AboutUsAdapter adapter = new AboutUsAdapter(items, morePresenter::onClickMenuItem);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(baseActivity,
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The spinner is hidden only when the first list of items arrives.
        progressBar.setVisibility(View.GONE);
    }

}
