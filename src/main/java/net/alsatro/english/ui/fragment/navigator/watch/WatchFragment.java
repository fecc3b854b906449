/*
 * Drives the live Watch screen: a video area, the current and next program from the broadcast
 * schedule, an article collection and, on tablets, a side list of videos. Article JSON arrives
 * through a cached loader with id 1, through update, or through the pull-to-refresh request. Each
 * successful path ends in fillData, which parses the JSON, rebuilds the collection and then
 * refetches the schedule. The schedule is an Rx stream delivered to renderProgramm on the main
 * thread, refetched every 30 seconds by a Handler loop that runs between onResume and onPause. On
 * phones, orientation changes swap between a full-screen video and the normal layout.
 */
package net.alsatro.english.ui.fragment.navigator.watch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlenor.volley.models.VolleyQuery;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import net.alsatro.english.R;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.activity.FragmentActivity;
import net.alsatro.english.asycntask.NewsAsyncTask;
import net.alsatro.english.asycntask.ScheduleTask;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.ArticleController;
import net.alsatro.english.controller.LenguageController;
import net.alsatro.english.controller.OrientationController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.model.CollectionNews;
import net.alsatro.english.model.responses.ArticleResponseModel;
import net.alsatro.english.model.schedule.Program;
import net.alsatro.english.notification.AljazeeraNotificationReceiver;
import net.alsatro.english.service.WatchService;
import net.alsatro.english.ui.adapter.WatchAdapter;
import net.alsatro.english.ui.fragment.CollectionNewsFragment;
import net.alsatro.english.ui.fragment.VideoScreenFragment;
import net.alsatro.english.ui.viewholder.TimeHolderWatch;
import net.alsatro.english.ui.viewholder.ViewHolderBalkans;
import net.alsatro.english.ui.widget.NotifyingScrollView;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.ViewWatchTablet;

public class WatchFragment extends Fragment
		implements SwipeRefreshLayout.OnRefreshListener,
		LoaderManager.LoaderCallbacks<String> {
	/**
	 * Debug Constants
	 */
	private static final String TAG = WatchFragment.class.getSimpleName();
	private TextView titleTextView;
	/**
	 * Last vertical delta reported by the tablet list's scroll listener; a touch may turn
	 * pull-to-refresh back on only while it is 0.
	 */
	private int lastScrollDy = 0;
	private CollectionNewsFragment collectionNewsFragment;
	private LinearLayout mWacthContainer;
	private LinearLayout mListContainer;
	private TimeHolderWatch timeHolderWatch;
	private View rootView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private BaseActivity mBaseActivity;
	private NotifyingScrollView scrollViewWatch;
	private VideoScreenFragment videoScreenFragment;
	private RecyclerView mRecyclerView;
	private ViewWatchTablet viewWatchTablet;
	/**
	 * Holds at most one schedule fetch, because executeScheduleTask clears it before adding;
	 * onDestroy unsubscribes it for good.
	 */
	private CompositeSubscription mSubscriptions = new CompositeSubscription();

	/************************** Handler Program variables***********************/
	private Handler mHandler;
	/**
	 * Milliseconds between schedule fetches, so 30000 is 30 seconds.
	 */
	private int mProgramTimeInterval = 30000;
	/**
	 * Reposts itself after each fetch, so the loop continues until onPause removes it from the
	 * handler.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			executeScheduleTask();
			//every 30 seconds update de schedule program
			 mHandler.postDelayed(mRunnable, mProgramTimeInterval);
		}
	};

	/**
	 * Create new Instance
	 *
	 * @return a new WacthFragment
	 */
	public static WatchFragment newInstance() {
		WatchFragment watchFragment = new WatchFragment();

		return watchFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.mBaseActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On phones the orientation is left to the sensor so that rotating can switch to
		// full-screen video; tablets keep the orientation already requested.
		if (!ScreenController.isTablet()) {
			mBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_watch, container, false);
		collectionNewsFragment =
				(CollectionNewsFragment) getChildFragmentManager()
						.findFragmentById(R.id.collection_fragment);

		videoScreenFragment = (VideoScreenFragment) getChildFragmentManager().
				findFragmentById(R.id.VideoScreen);

		viewWatchTablet = new ViewWatchTablet(mBaseActivity);

		// initViews finds the swipe layout and containers that the tablet setup and later
		// callbacks use, so it has to come first.
		initViews();

		configurationToolbar();

		if (ScreenController.isTablet()) {
			configurateViewForTablet();
		}

		// Articles are not loaded when the controller reports phone landscape.
		if (!OrientationController.orientationLandScapeAndDifferentToTablet(mBaseActivity)) {
			loadData();
		}
		// The fixed video height is applied only in phone portrait; onConfigurationChanged
		// reapplies it on rotating back.
		if(OrientationController.orientationPortraitAndDifferentToTablet(mBaseActivity)){
			setHeightToVideoScreen();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, " onResume ");
		// Starts the schedule loop with a 3-second first delay; onPause cancels it, so fetching
		// happens only while the fragment is resumed.
		initProgramHandleController();
		AnalyticsController.INSTANCE.trackerView("Watch", "Watch");
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.e(TAG, " OnPause ");

		// onPause already runs on the main thread, so this executes at once; nulling the handler
		// makes the next onResume create a fresh one.
		mBaseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mHandler != null) {
					mHandler.removeCallbacks(mRunnable);
					mHandler = null;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");

		// Id 1 matches the loader started in loadData; unsubscribing stops a pending schedule
		// result from reaching renderProgramm after destruction.
		getLoaderManager().destroyLoader(1);
		mSubscriptions.unsubscribe();

	}

	/**
	 * Adjust toolbar view
	 */
	private void configurationToolbar() {
		mBaseActivity.getToolbarController().setTitleListener("");
		mBaseActivity.getToolbarController()
				.setBackgroundNavigationAlphaListener(ToolbarController.MIN_ALPHA);
	}

	private void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		rootView.findViewById(R.id.wacth_next_info_container).setVisibility(View.GONE);
		rootView.findViewById(R.id.wacth_now_info_container).setVisibility(View.GONE);

		timeHolderWatch = new TimeHolderWatch(rootView);

		timeHolderWatch.init();

		scrollViewWatch = (NotifyingScrollView) rootView.findViewById(R.id.scrollViewWatch);
		mWacthContainer = (LinearLayout) rootView.findViewById(R.id.watch_collection_container);
		mListContainer = (LinearLayout) rootView.findViewById(R.id.watch_view_container_list);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_color);

		// pull to refresh only while the scroll view is at the top
		scrollViewWatch.setOnScrollChangedListener(
				new NotifyingScrollView.OnScrollChangedListener() {
					@Override
					public void onScrollChanged(ScrollView who, int l, int y, int oldl, int oldt) {
						// y is the new vertical offset, so refresh is allowed only at the very top
						// and a downward drag elsewhere just scrolls.
						if (y == 0) {
							mSwipeRefreshLayout.setEnabled(true);
						} else {
							mSwipeRefreshLayout.setEnabled(false);
						}
					}
				});
	}

	/**********************************************************************************************
	 * configurate view for tablet
	 **********************************************************************************************
	 */
	private void configurateViewForTablet() {

		//resize the container
		RelativeLayout containerLateral = (RelativeLayout) rootView.findViewById(
				R.id.containerRelativeLayout);
		// The side panel takes the width ViewWatchTablet computes for it and the full height of
		// its LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewWatchTablet.getWidhtPanelLateral(),
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		containerLateral.setLayoutParams(params);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.right_collection);

		titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);

		// use a linear layout manager
		LinearLayoutManager layoutManager = new LinearLayoutManager(mBaseActivity);
		mRecyclerView.setLayoutManager(layoutManager);

		// Every touch first disables refresh; only an ACTION_DOWN after a last scroll delta of 0
		// turns it back on, so moves and ups keep it off. Returning false lets the list still
		// handle the event.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				mSwipeRefreshLayout.setEnabled(false);
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (lastScrollDy == 0) {
							mSwipeRefreshLayout.setEnabled(true);
						}
						break;
				}
				return false;
			}
		});

		this.titleTextView.setTypeface(
				AlJazeeraApplication.getInstance().setFont(
						AlJazeeraApplication.getInstance(),
						AlJazeeraApplication.getInstance()
								.getString(R.string.HELVETICA_NEUE_BOLD)));

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				lastScrollDy = dy;
			}
		});

	}


	/**
	 * Needs at least two programs: index 0 is on now and index 1 is next. With fewer, including
	 * the empty list a failed fetch produces, the schedule header is hidden instead.
	 */
	public void renderProgramm(ArrayList<Program> programArrayList) {
		if (programArrayList.size() >= 2) {
			timeHolderWatch.hideSchedulePlaceHolder();
			Program nextProgram = programArrayList.get(1);
			Program nowProgram = programArrayList.get(0);

			// Clearing first keeps the 30-second reruns from stacking duplicate Balkans rows.
			mListContainer.removeAllViews();

			// setData returns a progress value that the int cast truncates for the video
			// controller, so 42.7 becomes 42; a missing video fragment is skipped.
			double videoProgress = timeHolderWatch.setData(nowProgram, nextProgram);

			if(videoScreenFragment != null){
				videoScreenFragment.setVideoControllerProgress((int)videoProgress);
			}

			if (LenguageController.isVersionBalkans()) {
				createAdapterBalkans(programArrayList);
			}
		} else {
			hideScheduleHeader();
		}
	}

	/**
	 * Inflates one row per program, including the now and next entries, into mListContainer in
	 * list order. rootView is passed only for layout params since attaching is false, and the
	 * value validateTitle returns is fed into its next call.
	 */
	private void createAdapterBalkans(ArrayList<Program> programArrayList){
		int size = programArrayList.size();
		ViewHolderBalkans viewHolderBalkans;
		View viewCell;
		int firstProgramm = 0;
		int position = 0;
		for (position = 0; position < size; position++) {
			Program program = programArrayList.get(position);
			LayoutInflater inflater = LayoutInflater.from(mBaseActivity.getBaseContext());
			viewCell = inflater.inflate(R.layout.adapter_watch_balkans, (ViewGroup) rootView, false);
			viewHolderBalkans = new ViewHolderBalkans(viewCell);
			// The view returned by getProgrammeView, not the freshly inflated one, is what gets
			// added.
			viewCell = viewHolderBalkans.getProgrammeView(program);
			firstProgramm = viewHolderBalkans.validateTitle(position,firstProgramm,program);
			mListContainer.addView(viewCell);
		}
	}

	/**********************************************************************************************
	 * Load content from server or cache
	 **********************************************************************************************
	 */
	private void loadData() {
		// The cached loader runs only when an article response is stored under this key; forceLoad
		// makes it load now instead of waiting for its own start.
		if (PreferenceHelper.getStringPreference("APP_WATCH_ARTICLE",
				mBaseActivity) != null) {
			Bundle params = new Bundle();
			getLoaderManager().initLoader(1, params, this).forceLoad();
		}

		// When allowUpdate accepts the stored update date, the fragment is registered with the
		// notification receiver before WatchService work is queued.
		boolean allowUpdate = AlJazeeraApplication.allowUpdate(
				PreferenceHelper.getStringPreference("APP_HOME_DATE_UPDATE",
						mBaseActivity), 5);

		if (allowUpdate) {
			AljazeeraNotificationReceiver.getInstance().setWatchFragment(this);
			WatchService.enqueueWork(mBaseActivity, new Intent(mBaseActivity, WatchService.class));
		}
	}

	/**
	 * Public entry point for a fresh article response; it takes the same route as a loader result.
	 */
	public void update(String response) {
		fillData(response);
	}

	public void onFail(String response) {
		pauseSwipeRefreshLayout();

		AlJazeeraApplication.showMessage(
				mBaseActivity.getString(R.string.error_request));
	}

	/**
	 * Keeps the spinner visible one more second before stopping it; the handler binds to the
	 * calling thread's looper, so callers need one.
	 */
	private void pauseSwipeRefreshLayout() {
		// Fake refresh animation will disappear after a second
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mSwipeRefreshLayout != null) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		}, 1000);
	}

	/**
	 * Order matters: old article containers are removed, the JSON is parsed with Gson, the
	 * categories are turned into a collection and shown, and the progress bar is hidden. Only then
	 * is the schedule refetched and the spinner stopped. The response must contain a data object
	 * with categories, since both are read without checks.
	 */
	private void fillData(String response) {
		mBaseActivity.removeAllArticleContainers(mWacthContainer);
		ArticleResponseModel watchResponseModel =
				new Gson().fromJson(response, ArticleResponseModel.class);
		CollectionNews collectionObject = CollectionNews.createCategoryForWatchFragment(
				watchResponseModel.data.categories, mWacthContainer);
		this.createCollection(collectionObject);
		this.showProgressBar(false);
		this.executeScheduleTask();
		pauseSwipeRefreshLayout();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Phone landscape makes the video fill the screen and hides the scroll view, toolbar and
		// bottom navigation; phone portrait restores them.
		if(OrientationController.orientationLandScapeAndDifferentToTablet(mBaseActivity)){
			scrollViewWatch.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT
			);
			rootView.findViewById(R.id.fragment_watch_video).setLayoutParams(params);
			mBaseActivity.getToolbarController().getToolbar().setVisibility(View.GONE);
			if (mBaseActivity instanceof FragmentActivity) {
				((FragmentActivity) mBaseActivity).hideBottomNavigation();
			}
			videoScreenFragment.setVisibilityFullScreen(View.GONE);
		}else if(OrientationController.orientationPortraitAndDifferentToTablet(mBaseActivity)){
			setHeightToVideoScreen();
			scrollViewWatch.setVisibility(View.VISIBLE);
			mBaseActivity.getToolbarController().getToolbar().setVisibility(View.VISIBLE);
			if (mBaseActivity instanceof FragmentActivity) {
				((FragmentActivity) mBaseActivity).showBottomNavigation();
			}
			videoScreenFragment.setFullScreen(false);
			videoScreenFragment.setVisibilityFullScreen(View.VISIBLE);
		}
	}

	/**
	 * Back while the video fills the screen (phone landscape) turns the screen back to portrait,
	 * which brings the schedule, the toolbar and the bottom navigation back.
	 */
	public void onBackPressed() {
		mBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Gives the video frame the height ViewWatchTablet computes, at full width.
	 */
	private void setHeightToVideoScreen() {
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				viewWatchTablet.getHeightVideo()
		);
		rootView.findViewById(R.id.fragment_watch_video).setLayoutParams(relativeParams);
	}

	@Override
	public void onRefresh() {
		// Each pull sends a new query. Success goes through fillData, which also refetches the
		// schedule; failure stops the spinner after a second, hides the progress bar and shows the
		// error.
		new ArticleController().loadWatchList(new VolleyQuery(), new ArticleController
				.ArticleCallback() {
			@Override
			public void onSuccess(String response) {
				fillData(response);
			}

			@Override
			public void onFail(String response) {
				pauseSwipeRefreshLayout();
				showProgressBar(false);
				AlJazeeraApplication.showMessage(
						mBaseActivity.getString(R.string.error_request));
			}
		});
	}

	/**
	 * executed when user comes to watch fragment
	 */
	private void initProgramHandleController() {

		// An existing handler is reused; onPause sets it to null, so a resume after a pause builds
		// a new one.
		if (mHandler == null) {
			mHandler = new Handler();
		}

		mHandler.postDelayed(mRunnable, 3000); //3 seconds delay

	}

	/**********************************************************************************************
	 * Content controller
	 **********************************************************************************************
	 */

	/**
	 * Loads the schedule program
	 */
	private void executeScheduleTask() {
		// A failed load renders an empty schedule, which hides the header.
		mSubscriptions.clear();
		// clear unsubscribes any earlier fetch still pending, so a slow older result cannot
		// overwrite a newer one. Results are observed on the main thread because renderProgramm
		// touches views, and are copied into an ArrayList to match its parameter.
		mSubscriptions.add(ScheduleTask.getPrograms(mBaseActivity.getBaseContext())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(programs -> renderProgramm(new ArrayList<>(programs)),
						throwable -> renderProgramm(new ArrayList<>())));
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// Reads the cached article response under the same key loadData checks before starting
		// this loader.
		return new NewsAsyncTask(mBaseActivity, "APP_WATCH_ARTICLE");
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String news) {
		fillData(news);
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
	}

	/**
	 * Hide header loading schedule
	 */
	private void hideScheduleHeader() {
		// Any exception here, such as a layout without the schedule view, is logged rather than
		// thrown.
		try {
			rootView.findViewById(R.id.fragment_schedule).setVisibility(View.GONE);
			View viewError = rootView.findViewById(R.id.include_errror);
			if (viewError != null) {
				viewError.setVisibility(View.VISIBLE);
				// Try again reloads articles through onRefresh, whose success path also refetches
				// the schedule, then hides the error view and shows the progress bar.
				viewError.findViewById(R.id.tryAgainButton).setOnClickListener(
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onRefresh();
						rootView.findViewById(R.id.include_errror).setVisibility(View.GONE);
						showProgressBar(true);
					}
				});
			}
		} catch (Exception ex) {
			CrashReport.logException(ex);
			Log.i(TAG, "Failed hide the schedule header");
		}
	}

	/**********************************************************************************************
	 * Fill Collection
	 **********************************************************************************************
	 */
	private void createCollection(CollectionNews collectionObject) {
		// The collection fragment is filled only outside the Balkans version.
		if (collectionNewsFragment != null && !LenguageController.isVersionBalkans()) {
			collectionNewsFragment.createContainer(collectionObject,
					"APP_WATCH_ARTICLE");
		}

		// mRecyclerView is set only in the tablet setup, so this branch runs only on tablets. It
		// reads the first category alone, so the response must have at least one.
		if (mRecyclerView != null) {
			titleTextView.setText(collectionObject.categoryArrayList.get(0).title.toUpperCase());

			RecyclerView.Adapter mAdapter = new WatchAdapter(
					collectionObject.categoryArrayList.get(0).getContent(),
					viewWatchTablet.getWidhtPanelLateral(),
					viewWatchTablet.getHeight(),
					collectionObject.categoryArrayList.get(0).title);

			mRecyclerView.setAdapter(mAdapter);
		}
	}

	/**
	 * Show or hide the progress bar
	 *
	 * @param value true to show the progress bar
	 */
	private void showProgressBar(final boolean value) {
		// Posting to the UI thread lets callers on any thread use this. True hides the collection
		// behind the spinner; false shows the video frame and the collection. The latest-update
		// spinner is optional in the layout, hence the null checks.
		mBaseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (value) {
					rootView.findViewById(R.id.watch_collection_container).setVisibility(View.GONE);
					rootView.findViewById(R.id.watch_progressbar).setVisibility(View.VISIBLE);
					if (rootView.findViewById(R.id.latest_update_progressbar) != null) {
						rootView.findViewById(R.id.latest_update_progressbar)
								.setVisibility(View.VISIBLE);
					}
				} else {
					rootView.findViewById(R.id.fragment_watch_video).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.watch_collection_container)
							.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.watch_progressbar).setVisibility(View.GONE);
					if (rootView.findViewById(R.id.latest_update_progressbar) != null) {
						rootView.findViewById(R.id.latest_update_progressbar)
								.setVisibility(View.GONE);
					}
				}
			}
		});
	}


}
