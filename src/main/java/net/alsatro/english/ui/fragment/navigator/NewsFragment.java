/*
 * Shows the home feed as a scrolling list. JsonToArrayNews reads the stored feed, onLoadFinished
 * renders it into NewsAdapter, and a refresh enqueues HomeService, whose EventBus events
 * (OnNewsSuccess, OnNewsSameDataLoaded, Fail) cause the stored feed to be read again. Several
 * fields link these steps: mHomeFeed keeps the last rendered feed for the new-stories alert and
 * for the swipeable guids, mLastUpdateDate gates the one-minute refresh in onResume,
 * mNumberOfTries limits retries on an empty feed, and removeAndRecycleExistingViews decides
 * whether a render resets scroll and toolbar state. Events arrive only between onStart and onStop,
 * and Rx work is cancelled in onDestroy.
 */
package net.alsatro.english.ui.fragment.navigator;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.activity.MainActivity;
import net.alsatro.english.asycntask.FetchHomeScreenArticlesAsyncTask;
import net.alsatro.english.asycntask.JsonToArrayNews;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.controller.ScrollCalculatorImpl;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.interfaces.ScrollCalculator;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.article.ArticleOffline;
import net.alsatro.english.notification.AljazeeraNotificationReceiver;
import net.alsatro.english.notification.event.UIEvent;
import net.alsatro.english.service.HomeService;
import net.alsatro.english.ui.adapter.NewsAdapter;
import net.alsatro.english.ui.fragment.BaseFragment;
import net.alsatro.english.ui.widget.BottomNavigation;
import net.alsatro.english.ui.widget.CoolBackgroundColorSpan;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * It works with HomeService and implements a renderer to contents
 * It controls the swipeRefreshLayout behavior
 */

public class NewsFragment extends BaseFragment {

    private static final String TAG = NewsFragment.class.getSimpleName();

    /**
     * Limits how many times in a row an empty feed triggers another fetch in onLoadFinished; only
     * onRefresh resets the counter.
     */
    private static final int NEWS_LOADING_MAX_TRIES = 3;

    @BindView(R.id.empty_state_view) View mEmptyStateView;
    @BindView(R.id.loading_view) View mLoadingView;
    @BindView(R.id.list_view) RecyclerView mRecyclerView;
    @BindView(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.alert_new_stories) RelativeLayout mNewStoriesAlert;
    @BindView(R.id.textViewNews) TextView mTextViewNews;
    private NewsAdapter mNewsAdapter;
    /**
     * Vertical scroll in pixels summed from every onScrolled call since the last reset. A value
     * above zero means the list has moved down from the top, which allows the new-stories alert;
     * the value also sets the toolbar alpha.
     */
    private int overallScrollDy = 0;
    private List<Block> mHomeFeed;
    /**
     * Time of the last success or same-data event. It stays null until the first one, and while
     * null doTimeIntervalRefresh returns false.
     */
    private Date mLastUpdateDate;
    /**
     * True from onCreateView until the first onResume, so that first resume enqueues HomeService
     * without any time check.
     */
    private boolean mFirstTimeLoad;
    private int mNumberOfTries = 0;

    /* Show screen until tablet rendering is complete */
    private boolean isScreenRenderingCompleted = true;
    /**
     * When true, the next onLoadFinished resets scroll tracking, re-enables swipe refresh and
     * reapplies the toolbar. OnNewsSameDataLoaded clears it so the reader keeps their place for
     * one render, and onLoadFinished sets it back to true every time.
     */
    private boolean removeAndRecycleExistingViews = true;


    /**
     * CompositeSubscription will allow us to cleanly shut down any processes that we have started.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    private ScrollCalculator mListTopStoriesScrollCalculator;

    private final RecyclerView.OnScrollListener onNewsListScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any downward scroll (positive dy) hides a visible alert.
            if (dy > 0 && mNewStoriesAlert != null && mNewStoriesAlert.getVisibility() == View.VISIBLE) {
                hideNewStoriesAlert();
            }

            // Up and down scrolls cancel out. For example, scrolling down 300 px and then up 100
            // px leaves 200.
            overallScrollDy += dy;
            if (baseActivity.getToolbarController() != null) {
                baseActivity.getToolbarController().setBackgroundNavigationAlphaListener(overallScrollDy);
            }

            // Pull-to-refresh is enabled only while the first attached child's top edge is exactly
            // at the list top.
            View firstChild = recyclerView.getChildAt(0);
            if (firstChild != null) {
                mSwipeRefreshLayout.setEnabled((firstChild.getTop() == 0));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the next onResume to fetch without checking the time interval.
        mFirstTimeLoad = true;
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        view.setId(R.id.top_stories_view_container);
        // Fills the @BindView fields and wires the close-button click through
        // NewsFragment_ViewBinding, so every view field below is usable only after this call.
        mUnbinder = ButterKnife.bind(this, view);

        // Set up RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(onNewsListScrollListener);
        mListTopStoriesScrollCalculator = new ScrollCalculatorImpl();

        overallScrollDy = 0;
        // Set up SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(R.color.navigation_bar_text_color);
        mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        // Turns off nested scrolling so the list's scrolling is not shared with parent scrolling
        // views.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Tapping the alert scrolls smoothly to the first item and slides the alert away.
        mNewStoriesAlert.setOnClickListener(v -> {
            mRecyclerView.smoothScrollToPosition(0);
            hideNewStoriesAlert();
        });

        // The host activity must be a MainActivity, or this cast throws.
        mNewsAdapter = new NewsAdapter(getContext(), (MainActivity) getActivity());
        mNewsAdapter.setNewsFragment(this);
        mRecyclerView.setAdapter(mNewsAdapter);

        customToolbar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Renders whatever feed is already stored, before any HomeService result arrives.
        super.onActivityCreated(savedInstanceState);
        //Subscription - this is the initial render to the screen
        executeJsonToArrayNews();
    }

    //Kicks off getting data to render the content view

    private void executeJsonToArrayNews() {
        Timber.tag(TAG).d("executeJsonToArrayNews");
        // Results are delivered on the main thread because onLoadFinished changes views. The
        // subscription goes into mSubscriptions so onDestroy can cancel it.
        Subscription subscription = JsonToArrayNews.toNewsArticles(getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished);
        mSubscriptions.add(subscription);
    }

    /**
     * handle toolbar of customizations if any
     */
    private void customToolbar() {
        // Returns early when the activity has no toolbar controller.
        ToolbarController toolbarController = baseActivity.getToolbarController();
        if (toolbarController == null) {
            return;
        }
        toolbarController.getToolbar().setVisibility(View.VISIBLE);
        // The title comes from the "title" argument and falls back to the home title string.
        // getArguments() must not be null here.
        toolbarController.setTitleListener(
                getArguments().getString("title", getResources().getString(R.string.home_title)));

        toolbarController.setBackgroundToolbar(getResources().getColor(R.color.navigation_bar_text_color));
        // Applies the toolbar alpha for the current scroll offset, which is zero after a reset.
        toolbarController.setBackgroundNavigationAlphaListener(overallScrollDy);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes fetch only when doTimeIntervalRefresh allows it, and they also mark the
        // next render to reset scroll and toolbar.
        if (!mFirstTimeLoad) {
            if(doTimeIntervalRefresh()){
                removeAndRecycleExistingViews = true;
                //This will tell the background process to go get fresh data
                PreferenceHelper.saveBooleanPreference(
                        "APP_HOME_UPDATE",
                        false,
                        AlJazeeraApplication.getInstance().getBaseContext());

                //Invoke the background service to go get the data
                HomeService.enqueueWork(getContext(), new Intent());
            }
        } else {
            HomeService.enqueueWork(getContext(), new Intent());
        }
        mFirstTimeLoad = false;
        // Gives the notification receiver a reference to this fragment; onDestroy clears it.
        AljazeeraNotificationReceiver.setNewsFragment(this);
        if(getUserVisibleHint()) {
            AnalyticsController.INSTANCE.trackerView("20001", "Home - Top Stories");
        }
        // prevent null pointer exception
        if(mHomeFeed != null) {
            // Passes a copy of the last rendered feed so MainActivity's swipeable guids are
            // rebuilt on each resume.
            prepareSwipeableArticles(new ArrayList<>(mHomeFeed));
        }
    }

    /**
     * Analytics track callbacks
     */
    @Override
    public void onPause() {
        super.onPause();
        AnalyticsController.INSTANCE.trackUserLeftView("20001");
        // The scroll percentage is read from the list as it is when the fragment pauses.
        AnalyticsController.INSTANCE.recordScreenScrollPercentage("TOP_STORIES",mListTopStoriesScrollCalculator.getScrollPercentage(mRecyclerView));
    }

    /**
     * Determines if should perform an update based on the last time it was updated
     *
     * @return true if at least one minute has passed since the last update
     */
    private boolean doTimeIntervalRefresh() {
        boolean refresh = false;
        Date currentDate = new Date();
        // First time load
        if (mLastUpdateDate == null) {
            return refresh;
        }
        // Integer division truncates to whole minutes. For example, 59,999 ms gives 0 and returns
        // false, while 60,000 ms gives 1 and returns true. A clock moved backwards gives a
        // negative value, which returns false.
        long diff = currentDate.getTime() - mLastUpdateDate.getTime();
        long diffMinutes = diff / (60 * 1000);
        return (diffMinutes >= 1);
    }

    /**
     * Passes the guids of the feed to MainActivity for swiping between articles,
     * or clears them if swipeable articles are disabled
     *
     * @param feedItems
     */
    private void prepareSwipeableArticles(List<Block> feedItems) {
        try {
            FragmentActivity fragmentActivity = getActivity();
            // Returns without doing anything when the fragment is not attached.
            if(null == fragmentActivity) {
                return;
            }
            // When swiping is turned off, MainActivity receives null instead of a list.
            boolean enabled = PreferenceHelper.getBooleanPreference("swipeable-articles", fragmentActivity);
            if(!enabled) {
                ((MainActivity)fragmentActivity).setTopStoriesGuids(null);
                return;
            }
            List<ArticleOffline> guidList = getGuids(feedItems);
            ((MainActivity)fragmentActivity).setTopStoriesGuids(guidList);

        } catch (Exception e) {
            // Any exception, including a failed cast of the host activity, is logged and ignored.
            Timber.tag(TAG).e(e, "prepareSwipeableArticles");
        }
    }

    /*
     * ******************************************************
     * Event Bus captures messages sent from broadcast
     *
     * See HomeService
     *
     * ******************************************************
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIEvent.Fail event) {
        // A failed load disables pull-to-refresh until a later render or a scroll back to the top
        // enables it again.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Callback from HomeService indicating success with new data
     * Reloads the stored feed to re-render the list.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIEvent.OnNewsSuccess event) {
        // Ignores events that arrive after the fragment has left its activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // HomeService has stored new data, and reading it again leads to onLoadFinished, which
        // renders it.
        executeJsonToArrayNews();
        mLastUpdateDate = new Date();
    }

    /**
     * Callback from HomeService indicating the same data was loaded
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIEvent.OnNewsSameDataLoaded event) {
        // Keeps the current scroll position and toolbar state for the render that the success path
        // starts below.
        removeAndRecycleExistingViews = false;
        if (getActivity() != null && isAdded()) {
            showList();
            mLastUpdateDate = new Date();
        }
        // Also reads the stored feed again, the same way a success event does.
        onEvent(new UIEvent.OnNewsSuccess());
    }

    public void onFail(String message) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * OnShouldLoadTabLayout is only for tablet, used when
     * we enter to Media view from any part of the app
     * When the view is ready
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIEvent.OnShouldLoadTabLayout event) {
        // On tablets, the list stays hidden in onLoadFinished until this event sets the flag.
        isScreenRenderingCompleted = true;
        showList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIEvent.TabClickEvent event) {
        // Tapping the Home tab while this feed is showing scrolls it back to the top.
        if (BottomNavigation.BottomNavigationButtons.HOME.equals(event.getBottomNavigationButton())){
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void showLoading() {
        // The full-screen loading view appears only when the adapter is empty; otherwise the
        // existing list stays visible under the spinner.
        if (mNewsAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void showList() {
        mSwipeRefreshLayout.setRefreshing(false);
        mEmptyStateView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void onRefresh() {
        showLoading();

        // A manual refresh gives a full new set of retries for empty feeds.
        mNumberOfTries = 0;
        refreshContents();
    }

    /**
     * Send Get Request into the SERVICE
     */
    private void refreshContents() {
        // There is no context once the fragment is detached.
        if (getContext() == null) {
            return;
        }
        // With no network, this clears the loading state and does not fetch.
        if (!Utils.isNetworkConnected(getContext())) {
            showList();
            return;
        }
        // The result comes back through the EventBus handlers above.
        HomeService.enqueueWork(getContext(), new Intent());
    }

    /**
     * On load finished refresh UI contents
     *
     * @param feedItems
     */
    private void onLoadFinished(List<Block> feedItems) {
        // For an empty feed, the counter values 0, 1 and 2 each trigger another HomeService fetch.
        // The fourth empty result finds 3 >= 3 and just shows the list, so at most three retries
        // happen.
        if (feedItems.isEmpty()) {
            if (mNumberOfTries >= NEWS_LOADING_MAX_TRIES) {
                showList();
                return;
            }
            mNumberOfTries++;
            refreshContents();
            return;
        }
        // It serves as the current feed in the alert comparison and as the input for loading
        // articles.
        List<Block> incomingFeed = new ArrayList<>(feedItems);

        // The alert is offered only when an earlier feed exists and the list has been scrolled
        // down.
        if (mHomeFeed != null && overallScrollDy > 0 ) {
            displayNewStoriesAlert(incomingFeed, mHomeFeed);
        }
        // The feed is stored after the comparison, so the next render compares against this one.
        mHomeFeed = feedItems;

        prepareSwipeableArticles(feedItems);
        // Article loading works on its own copy, and its results are not used here. The
        // subscription is tracked so onDestroy can cancel it.
        Subscription subscription = FetchHomeScreenArticlesAsyncTask.loadArticles(getContext(), incomingFeed).subscribe();
        mSubscriptions.add(subscription);

        mNewsAdapter.setData(feedItems);
        mNewsAdapter.notifyDataSetChanged();
        // A normal render scrolls back to a fresh state. A same-data render skips this so the
        // reader stays where they are.
        if (removeAndRecycleExistingViews) {
            overallScrollDy = 0;
            mSwipeRefreshLayout.setEnabled(true);
            customToolbar();
        }
        removeAndRecycleExistingViews = true;
        // On phones the list is shown right away. On tablets it waits until
        // isScreenRenderingCompleted is true.
        if (!ScreenController.isTablet() || isScreenRenderingCompleted) {
            showList();

        }

    }

    /**
     * Collects, in feed order, every item whose guid is missing from every block of previousFeed.
     * For example, with three new items the alert reads the first title followed by "+2" and the
     * new label; with one new item the label comes first, then the title.
     */
    private void displayNewStoriesAlert(List<Block> currentFeed, List<Block> previousFeed) {
        List<BlockContent> list = new ArrayList<>();

        for (Block block : currentFeed) {
            List<BlockContent> contentList = block.getContent();
            for (BlockContent blockContent : contentList) {
                String guid = blockContent.getGuid();
                if (isNewGuid(guid, previousFeed)) {
                    Timber.tag(TAG).d("guid: %s", guid);
                    list.add(blockContent);
                }
            }
        }

        int alertSize = list.size();
        if (alertSize > 0) {

            String storyText = list.get(0).getTitle();
            SpannableString textSpannable = new SpannableString(storyText);

            SpannableString newText;

            if (alertSize > 1) {
                // For example, an alertSize of 3 gives "+2 " followed by the localized new label.
                String newString = "+" + (alertSize - 1) + " " + getString(R.string.text_new);
                newText = new SpannableString(newString);
            } else {
                newText = new SpannableString(getString(R.string.text_new));
            }

            int backgroundColor = getResources().getColor(R.color.white);
            int foregroundColor = getResources().getColor(R.color.primary_color);
            float dimension = 20;


            // The label gets a custom background span using white, the primary color, a padding
            // converted from 20 and three dimensions of 20.
            CoolBackgroundColorSpan coolBackgroundColorSpan = new CoolBackgroundColorSpan(backgroundColor, foregroundColor,
                    Utils.pxToDp(20, AlJazeeraApplication.getInstance()), dimension, dimension, dimension);
            newText.setSpan(coolBackgroundColorSpan, 0, newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Smaller font size
            double fontScale = 0.8;
            // Sets the label text to 80% of the TextView's text size, so 40 px becomes 32 px.
            newText.setSpan(new AbsoluteSizeSpan((int) (mTextViewNews.getTextSize() * fontScale)),
                    0, newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Bold style
            newText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, newText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Concat Text
            SpannableStringBuilder spannBuilder = new SpannableStringBuilder();

            if (alertSize > 1) {
                spannBuilder.append(textSpannable);
                spannBuilder.append(" ");
                spannBuilder.append(newText);

            } else {
                spannBuilder.append(newText);
                spannBuilder.append(" ");
                spannBuilder.append(textSpannable);
            }

            // The text update and the slide-in run through runOnUiThread.
            runOnUiThread(() -> {
                mTextViewNews.setText(spannBuilder);
                showNewStoriesAlert();
            });
        } else {
            // When no item is new, any earlier alert is hidden.
            runOnUiThread(() -> mNewStoriesAlert.setVisibility(View.GONE));
        }
    }


    private void showNewStoriesAlert() {
        // The slide-in runs only if the alert is not already visible, so repeated renders do not
        // replay it.
        if (mNewStoriesAlert != null && mNewStoriesAlert.getVisibility() != View.VISIBLE) {
            mNewStoriesAlert.setBackgroundColor(getResources().getColor(R.color.navigation_bar_color));

            mNewStoriesAlert.setVisibility(View.VISIBLE);

            // Slides the alert down from one full height above its place over one second, and
            // setFillAfter keeps the final position.
            TranslateAnimation slide = new TranslateAnimation(0, 0, -mNewStoriesAlert.getHeight(), 0);
            slide.setDuration(1000);
            slide.setFillAfter(true);
            mNewStoriesAlert.startAnimation(slide);
        }
    }


    @OnClick(R.id.closeNewsStoriesButton)
    void hideNewStoriesAlert() {

        // Starts a slide upward by the alert's height, then immediately sets the view to GONE.
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, -mNewStoriesAlert.getHeight());
        slide.setDuration(600);
        slide.setFillAfter(true);
        mNewStoriesAlert.startAnimation(slide);
        mNewStoriesAlert.setVisibility(View.GONE);
    }

    /**
     * @param guidText
     * @param list
     * @return true if the guid is not contained in the given list
     */
    private boolean isNewGuid(String guidText, List<Block> list) {
        // A linear scan over every item of every block. guidText must not be null, because equals
        // is called on it.
        for (Block block : list) {
            List<BlockContent> blockContentList = block.getContent();
            for (BlockContent blockContent : blockContentList) {
                String guid = blockContent.getGuid();
                if (guidText.equals(guid)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param articleCollection
     * @return the offline data of the articles with valid guids, skipping top stories, ad and "blk7-tt" blocks
     */
    private List<ArticleOffline> getGuids(List<Block> articleCollection) {

        // Returns an empty list when the feed is null or empty.
        if (articleCollection == null || articleCollection.isEmpty()) {
            return Collections.emptyList();
        }

        List<ArticleOffline> guidList = new ArrayList<>();
        try {
            for (Block block : articleCollection) {
                String blockId = block.getBlockId();
                // Block ids are compared ignoring case, and a matching block's items are all
                // skipped.
                boolean blkTopStories = "blk2-ts".equalsIgnoreCase(blockId);
                boolean blkAd1 = "blk-ad1".equalsIgnoreCase(blockId);
                boolean blkAd2 = "blk-ad2".equalsIgnoreCase(blockId);
                boolean blkAd3 = "blk7-tt".equalsIgnoreCase(blockId);
                if(blkTopStories || blkAd1 || blkAd2 || blkAd3) {
                    continue;
                }
                for (BlockContent blockContent : block.getContent()) {
                    String guid = blockContent.getGuid();
                    // Only items with a guid accepted by Utils.isValidGuid go into the list.
                    boolean isValidGuid = Utils.isValidGuid(guid);
                    if (isValidGuid) {
                        guidList.add(blockContent.getDataForOffline());
                    }
                }
            }
        } catch (Exception e) {
            // If an exception happens partway through, the items gathered so far are still
            // returned.
            Timber.tag(TAG).e(e);
        }
        return guidList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mNewsAdapter != null) {
            // Removes the adapter's reference back to this fragment once it is detached.
            mNewsAdapter.setNewsFragment(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if an object registers twice, so registration checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        AljazeeraNotificationReceiver.setNewsFragment(null);
        // Cancels any pending feed reads and article loads started by this fragment.
        mSubscriptions.unsubscribe();
    }
}
