/*
 * Shows a tablet schedule screen with a "now" program panel above a list of later programs.
 * Programs are fetched through ScheduleTask's Rx observable, both on creation and on each
 * swipe-to-refresh, and are delivered on the main thread. On success, the first program goes to
 * the TimeHolderWatch panel and the rest to a fresh ScheduleAdapter, and ScheduleHelper is asked
 * to schedule an update from the current time. Every fetch subscription is collected in one
 * CompositeSubscription, which is unsubscribed in onDestroy.
 */
package net.alsatro.english.ui.fragment.navigator.watch;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.asycntask.ScheduleTask;
import net.alsatro.english.model.schedule.Program;
import net.alsatro.english.ui.adapter.ScheduleAdapter;
import net.alsatro.english.ui.fragment.BaseFragment;
import net.alsatro.english.ui.viewholder.TimeHolderWatch;
import net.alsatro.english.util.ScheduleHelper;
import net.alsatro.english.util.ViewWatchTablet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class TabletWatchFragment extends BaseFragment {

    @NonNull
    private static final String TAG = TabletWatchFragment.class.getSimpleName();

    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Collects every schedule fetch subscription, so a single unsubscribe in onDestroy stops all
     * pending deliveries.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private TimeHolderWatch timeHolderWatch;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tablet_watch, container, false);
        mUnbinder = ButterKnife.bind(this, v);
        // Each swipe starts a new fetch and adds another subscription to mSubscriptions.
        swipeRefreshLayout.setOnRefreshListener(this::executeScheduleTask);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        List<Program> items = new ArrayList<>();
        // An empty adapter is attached so the list has an adapter before the first fetch result
        // replaces it.
        ScheduleAdapter mAdapter = new ScheduleAdapter(items);
        mRecyclerView.setAdapter(mAdapter);
        timeHolderWatch = new TimeHolderWatch(v);
        // The "now" panel is initialised before any data arrives; renderPrograms fills it later.
        timeHolderWatch.initNow();
        baseActivity.getToolbarController().setAlphaListener(0);
        executeScheduleTask();
        // The second panel gets the height from ViewWatchTablet.getHeightVideo, full width, and
        // weight 0.3, centred vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewWatchTablet.getHeightVideo(baseActivity));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight =0.3f;
        View fragmentView2 = v.findViewById(R.id.fragment2);
        fragmentView2.setLayoutParams(layoutParams);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops results from being delivered to this fragment after it is destroyed.
        mSubscriptions.unsubscribe();
    }

    private void executeScheduleTask() {
        Timber.tag(TAG).d("executeScheduleTask");
        // The context is captured once and used both for the fetch and for scheduling the next
        // update.
        Context context = getContext();
        Subscription fetchProgramSubscription =
                ScheduleTask.getPrograms(context)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(programs -> {
                            renderPrograms(programs);
                            // Reached only on success, so a failed fetch schedules no update.
                            ScheduleHelper.scheduleUpdate(context,new Date());
                        }, throwable -> {
                            Timber.tag(TAG).e(throwable, "executeScheduleTask failed");
                            // Views may already have been cleared by unbind when an error arrives,
                            // so the refresh indicator is only reset if it still exists.
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
        mSubscriptions.add(fetchProgramSubscription);
    }

    private void renderPrograms(List<Program> programs) {
        // More than two programs are needed; for example, 3 programs put the first in the panel
        // and 2 in the list, while 2 or fewer leave the panel and list unchanged and only stop the
        // refresh indicator.
        if(programs.size()>2){
            timeHolderWatch.setNowProgramm(programs.get(0));
            // Removes the entry from the list that was passed in, so the adapter receives the same
            // list object without the now-playing program.
            programs.remove(0);
            ScheduleAdapter mAdapter = new ScheduleAdapter(programs);
            mRecyclerView.setAdapter(mAdapter);
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
