/*
 * Shows the broadcast schedule on tablets: the current program goes to a header managed by
 * TimeHolderWatch and the later ones to a RecyclerView list. onCreateView binds the views,
 * installs an empty adapter, sizes the video frame and starts a ScheduleTask that receives this
 * fragment as its RenderProgram. renderProgramm then swaps in a filled adapter and stops the
 * refresh spinner. Pull to refresh starts the same task again.
 */
package net.alsatro.english.ui.fragment.navigator;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.asycntask.ScheduleTask;
import net.alsatro.english.interfaces.RenderProgram;
import net.alsatro.english.model.schedule.Program;
import net.alsatro.english.ui.adapter.ScheduleAdapter;
import net.alsatro.english.ui.viewholder.TimeHolderWatch;
import net.alsatro.english.util.ViewWatchTablet;

public class TabletWatchFragment extends Fragment implements RenderProgram,SwipeRefreshLayout.OnRefreshListener {
	private BaseActivity mActivity;
	private TimeHolderWatch timeHolderWatch;
	private ViewWatchTablet viewWatchTablet;
	View view;
	@Bind(R.id.my_recycler_view) RecyclerView mRecyclerView;
	@Bind(R.id.swipe_container) SwipeRefreshLayout  swipeRefreshLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must be a BaseActivity or this cast throws; onCreateView relies on mActivity,
		// so attachment has to happen first.
		this.mActivity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.fragment_tablet_watch,container, false);
		// Must run before the listener is set, since both bound fields stay null until then.
		ButterKnife.bind(this,view);
		swipeRefreshLayout.setOnRefreshListener(this);
		viewWatchTablet = new ViewWatchTablet(mActivity);

		mRecyclerView.setHasFixedSize(true);

		// use a linear layout manager
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity.getBaseContext());;
		mRecyclerView.setLayoutManager(mLayoutManager);

		// The list starts empty so the RecyclerView has an adapter before any schedule arrives.
		ArrayList<Program> programArrayList = new ArrayList<>();

		// specify an adapter
		RecyclerView.Adapter mAdapter = new ScheduleAdapter(programArrayList);
		mRecyclerView.setAdapter(mAdapter);

		timeHolderWatch = new TimeHolderWatch(view);
		timeHolderWatch.initNow();

		mActivity.getToolbarController().setAlphaListener(0);

		executeScheduleTask();
	
		setHeightToVideoScreen();

		return view;
	}

	private void setHeightToVideoScreen() {
		LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				viewWatchTablet.getHeightVideo()
		);
		relativeParams.gravity = Gravity.CENTER_VERTICAL;
		relativeParams.weight = (float)0.30;
		view.findViewById(R.id.fragment2).setLayoutParams(relativeParams);
	}

	@Override
	public void onRefresh() {
		executeScheduleTask();
	}

	/**
	 * Loads the schedule program
	 */
	private void executeScheduleTask() {
		// An AsyncTask can be executed only once, so every load or refresh builds a new task.
		new ScheduleTask(mActivity.getBaseContext(), this).execute();
	}

	@Override
	public void renderProgramm(ArrayList<Program> programArrayList) {
		// Needs at least three programs, since size > 2 already implies non-empty; with three, the
		// first fills the header and the list shows the other two.
		if( !programArrayList.isEmpty()  && programArrayList.size() > 2) {

			timeHolderWatch.setNowProgramm(programArrayList.get(0));

			programArrayList.remove(0);

			RecyclerView.Adapter mAdapter = new ScheduleAdapter(programArrayList);
			mRecyclerView.setAdapter(mAdapter);
		}
		// Runs in every case, so the spinner stops even when the result is too short to display.
		swipeRefreshLayout.setRefreshing(false);
	}

}
