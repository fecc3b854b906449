/*
 * Shows a browse screen with a header image pager for the first category and, below it, category
 * collections built into a child CollectionNewsFragment, with pull-to-refresh. Data reaches the
 * screen in three ways, and each ends in fillData: a loader with id 2 that reads JSON cached under
 * "APP_BROWSE_ARTICLE", the public update() method, and a network request fired by
 * pull-to-refresh. loadData registers this fragment with the notification receiver before it
 * enqueues BrowseService. fillData clears the container, parses the JSON with Gson, rebuilds the
 * collections and the pager, and hides the progress bar. Swipe refresh is allowed only while the
 * scroll view sits at offset 0 and the pager is not between pages.
 */
package net.alsatro.english.ui.fragment.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.R;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.activity.SectionActivity;
import net.alsatro.english.asycntask.NewsAsyncTask;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.ArticleController;
import net.alsatro.english.controller.LenguageController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.model.CollectionNews;
import net.alsatro.english.model.NewsCover;
import net.alsatro.english.model.responses.ArticleResponseModel;
import net.alsatro.english.model.responses.Category;
import net.alsatro.english.notification.AljazeeraNotificationReceiver;
import net.alsatro.english.service.BrowseService;
import net.alsatro.english.ui.adapter.BrowseImageGalleryAdapter;
import net.alsatro.english.ui.fragment.BaseFragment;
import net.alsatro.english.ui.fragment.CollectionNewsFragment;
import net.alsatro.english.ui.widget.CustomSwipeToRefresh;
import net.alsatro.english.ui.widget.IconPageIndicatorCustom;
import net.alsatro.english.ui.widget.NotifyingScrollView;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.ViewWatchTablet;

public class BrowserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<String>, BrowseImageGalleryAdapter.OnClickItem{

    private static final String TAG = BrowserFragment.class.getSimpleName();

    private BaseActivity mBaseActivity;

    private View rootView;
    private View containerViewPager;
    private LinearLayout mBrowseContainer;
    private ViewPager mBrowsePager;
    private NotifyingScrollView browseScrollView;
    private IconPageIndicatorCustom mTitleIndicator;
    private CustomSwipeToRefresh mSwipeRefreshLayout;

    private CollectionNewsFragment fragment;

    /**
     * Last vertical offset reported by browseScrollView. A value of 0 means the view is at the
     * top, and only then is swipe refresh enabled. It is written to the saved state under
     * "curChoice".
     */
    private int keepPositionDy = 0;

    public BrowserFragment() {}

    /**
     * An empty Bundle is attached so that getArguments() in customToolbar is non-null. The title
     * then falls back to browse_title unless a "title" argument is added later.
     */
    public static BrowserFragment newInstance() {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException. The toolbar
        // controller and removeAllArticleContainers are reached through it.
        mBaseActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_browse, container, false);

        containerViewPager = rootView.findViewById(R.id.map_layout);
        mBrowseContainer = (LinearLayout) rootView.findViewById(R.id.browse_view_container);
        mBrowsePager = (ViewPager) rootView.findViewById(R.id.browse_pager);
        browseScrollView = (NotifyingScrollView) rootView.findViewById(R.id.browse_scrollView);
        mTitleIndicator = (IconPageIndicatorCustom) rootView.findViewById(R.id.browse_indicator);

        mSwipeRefreshLayout = (CustomSwipeToRefresh) rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.navigation_bar_text_color);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mTitleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels ) {
                // While a page swipe is in progress the offset is nonzero, so refresh is turned
                // off and a sideways drag cannot start a refresh. Once the pager settles, the
                // scroll-position rule decides again.
                if (positionOffset != 0)
                    mSwipeRefreshLayout.setEnabled(false);
                else
                    enableOrDisableSwipeRefreshLayout(keepPositionDy);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        browseScrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldL, int oldT) {
                // The offset is kept so that the pager listener and onResume can apply the same
                // rule later. The same value also drives the toolbar background alpha.
                keepPositionDy = t;
                mBaseActivity.getToolbarController().setBackgroundNavigationAlphaListener(t);
                enableOrDisableSwipeRefreshLayout(t);
            }
        });

        setHeightToViewPager();

        loadData();

        // The child CollectionNewsFragment declared in the layout. createCollection hands it the
        // built collection.
        fragment = (CollectionNewsFragment) getChildFragmentManager()
                .findFragmentById(R.id.collection_fragment);

        customToolbar();

        AnalyticsController.INSTANCE.trackerView("BrowserNavigator","BrowserNavigator");
        return rootView;
    }

    private void setHeightToViewPager(){
        ViewWatchTablet viewWatchTablet=new ViewWatchTablet(mBaseActivity);
        // The header height comes from the screen width: 3/4 of it on phones and 9/21 on tablets.
        // For example, a width of 1080 gives 810 px, and a tablet width of 1680 gives 720 px.
        // Integer division truncates any remainder.
        int heightIm = (viewWatchTablet.getWidth()*3)/4;
        if(ScreenController.isTablet()){
            heightIm = (viewWatchTablet.getWidth()*9)/21;
        }
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightIm);
        containerViewPager.setLayoutParams(params);
    }

    private void customToolbar() {
        // Toolbar Navigation
        mBaseActivity.getToolbarController().setTitleListener(getArguments().getString("title",getResources().getString(R.string.browse_title)));
        mBaseActivity.getToolbarController().setIconRight(1, null);
        mBaseActivity.getToolbarController().setAlphaListener(0);
    }

    // ------------------------------ Event Functions ---------------------
    private void enableOrDisableSwipeRefreshLayout(int scroolPosition) {
        // Only an exact offset of 0 enables refresh, so any positive scroll disables it.
        if (scroolPosition == 0)
            mSwipeRefreshLayout.setEnabled(true);
        else
            mSwipeRefreshLayout.setEnabled(false);
    }

    // ----------------------- Events ---------------------
    @Override
    public void onClick(NewsCover newsCover, String categoryTitle) {
        // Opens SectionActivity for the tapped cover. Its fields are passed as separate extras,
        // the whole NewsCover is passed as Gson JSON under "object", and the category title the
        // adapter supplied goes under "TOPIC_TITLE".
        Intent intent = new Intent(mBaseActivity, SectionActivity.class);
        intent.putExtra("section", true);
        intent.putExtra("guid", newsCover.getGuid());
        intent.putExtra("images", newsCover.getImageUrl());
        intent.putExtra("title", newsCover.getSectionTitle());
        intent.putExtra("category", newsCover.getCategory());
        intent.putExtra("contentType", "article");
        intent.putExtra("object", new Gson().toJson(newsCover));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TOPIC_TITLE", categoryTitle);
        mBaseActivity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsController.INSTANCE.trackerView("News","Browse");
        // keepPositionDy survives while the fragment is paused, so the refresh state is applied
        // again from it when the fragment resumes.
        enableOrDisableSwipeRefreshLayout(keepPositionDy);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mBaseActivity.getToolbarController().setRightButtonVisibility(View.GONE);
        // The id must match the one passed to initLoader in loadData.
        getLoaderManager().destroyLoader(2);
    }

    // ----------------------- Handle Response ---------------------
    private void showProgressBar(final boolean value) {
        // Switches between the content container and the spinner. runOnUiThread runs the block at
        // once when the caller is already on the UI thread, and otherwise posts it.
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (value) {
                    rootView.findViewById(R.id.browse_view_container).setVisibility(View.GONE);
                    rootView.findViewById(R.id.browse_progressbar).setVisibility(View.VISIBLE);
                }else{
                    rootView.findViewById(R.id.browse_view_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.browse_progressbar).setVisibility(View.GONE);
                }
            }
        });
    }

    // ----------------------- Request Controller ---------------------

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches a fresh browse list. On success, fillData rebuilds everything.
        // On failure, the spinner is stopped and the error_request message is shown.
        ArticleController articleController = new ArticleController();
        articleController.loadBrowseList(new VolleyQuery(), new ArticleController.ArticleCallback() {
            @Override
            public void onSuccess(String response) {
                fillData(response);
            }

            @Override
            public void onFail(String response) {
                refreshingSwipeLayout();
                AlJazeeraApplication.showMessage(mBaseActivity.getString(R.string.error_request));
            }
        });
    }

    /**
     * Follows the same failure path as the refresh callback, for callers outside this class.
     */
    public void onFail(String response){
        refreshingSwipeLayout();
        AlJazeeraApplication.showMessage(mBaseActivity.getString(R.string.error_request));
    }

    private void refreshingSwipeLayout() {

        // Clears the refresh spinner 1000 ms later, on the looper of the thread that created this
        // Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    private void fillData(String response){
        // The order matters: the spinner stop is scheduled, the old article views are removed from
        // mBrowseContainer so a second load does not stack new views on old ones, and only then is
        // the response parsed and rebuilt.
        refreshingSwipeLayout();
        mBaseActivity.removeAllArticleContainers(mBrowseContainer);

        // Gson returns null for a null response. The NullPointerException that follows is caught
        // inside createCollection.
        ArticleResponseModel browseHomeResponseModel = new Gson().fromJson(response, ArticleResponseModel.class);

        createCollection(browseHomeResponseModel);
        showProgressBar(false);
    }

    public void update(String response) {
        fillData(response);
    }

    private void loadData(){
        // When cached browse JSON exists, loader 2 is started with NewsAsyncTask over that key,
        // and forceLoad begins loading immediately.
        if (PreferenceHelper.getStringPreference("APP_BROWSE_ARTICLE", mBaseActivity) != null)
            getLoaderManager().initLoader(2, new Bundle(), BrowserFragment.this).forceLoad();

        // allowUpdate checks the stored last-update date with the argument 5. If it approves, the
        // background fetch is enqueued after this fragment is handed to the notification receiver.
        if (AlJazeeraApplication.allowUpdate(PreferenceHelper.getStringPreference("APP_BROWSE_DATE_UPDATE", mBaseActivity), 5)) {
            AljazeeraNotificationReceiver.getInstance().setBrowseFragment(this);
            BrowseService.enqueueWork(mBaseActivity, new Intent(mBaseActivity, BrowseService.class));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("curChoice", keepPositionDy);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Every loader id gets the same NewsAsyncTask, which reads the "APP_BROWSE_ARTICLE" key.
        return new NewsAsyncTask(mBaseActivity, "APP_BROWSE_ARTICLE");
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        fillData(data);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {}

    // --------------------------- Prepare Collection ---------------------------
    private void createCollection(ArticleResponseModel browseHomeResponseModel) {
        try {
            // Any exception during the build lands in the catch. For example, an empty category
            // list makes get(0) throw IndexOutOfBoundsException, which is logged. The spinner stop
            // already scheduled by fillData still runs.
            CollectionNews collectionNews = CollectionNews.createCategoryForBrowseFragment(browseHomeResponseModel.data.categories, mBrowseContainer);
            fragment.createContainer(collectionNews,"APP_BROWSE_ARTICLE");
            setDataToViewPager(browseHomeResponseModel.data.categories.get(0));
            mSwipeRefreshLayout.setRefreshing(false);
        }  catch (Exception e) {
            CrashReport.logException(e);
            Log.i(TAG, "Problem creating browse elements.");
        }
    }

    private void setDataToViewPager(Category category){
        // Passing this as the click listener routes gallery taps to onClick.
        BrowseImageGalleryAdapter adapter = new BrowseImageGalleryAdapter(category.getContent(), category.title, this);
        mBrowsePager.setAdapter(adapter);

        // The indicator is bound to the pager and then refreshed so it redraws for the new page
        // count.
        mTitleIndicator.setViewPager(mBrowsePager);
        mTitleIndicator.notifyDataSetChanged();
        supportArabic(adapter.getCount());
    }

    private void supportArabic(int count){
        if (LenguageController.isVersionArabic()){
            // In the Arabic version the pager starts on its last page; with 5 items it opens at
            // index 4. With 0 items, ViewPager ignores the call because it has no pages.
            mBrowsePager.setCurrentItem(count-1);
        }
    }

}
