/*
 * Lists the episodes of the series item that started the host activity as one row of cards.
 * onActivityCreated reads that item from the activity's intent, sets the click and selection
 * listeners, registers on the application bus and calls fetchData with the item's guid. fetchData
 * posts event 22 so the activity shows its loading view, requests the groups in the app language,
 * and on success or failure calls loadRows with fresh or cached groups before posting 23; loadRows
 * builds the row from the first group and writes the groups to the cache. Selection sends card
 * details to ProgrammesActivity, clicks open the player or a nested programmes screen, and bus
 * events refetch, open the live stream, schedule a reload or resize the live card.
 */
package com.alsatro.tv.Programmes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.alsatro.tv.AlJazeeraCardPresenter;
import com.alsatro.tv.BrowseErrorActivity;
import com.alsatro.tv.CustomControls.VideoCardView;
import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;
import com.alsatro.tv.Home.MainActivity;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.PlayBack.PlaybackOverlayActivity;
import com.alsatro.tv.R;
import com.alsatro.tv.VideoQueueManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.model.AJCategoryInfo;
import net.telvavan.android.core.model.AJDataItem;
import net.telvavan.android.core.model.AJGroupItems;
import net.telvavan.android.core.rest.AJPApiContainer;
import net.telvavan.android.core.rest.AJPRetrofitCallback;
import net.telvavan.android.core.rest.RestClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ProgrammesFragment extends RowsSupportFragment {

    private static final String TAG = "ProgrammesFragment";
    private static final int GRID_ITEM_WIDTH = 200;
    private static final int GRID_ITEM_HEIGHT = 200;
    private BackgroundManager mBackgroundManager;
    /**
     * Groups from the last response or from the cache; loadRows reads only index 0.
     */
    private ArrayList<AJCategoryInfo> mCategoryInfos;
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * The item from the activity's intent; its guid is both the id requested and the cache key,
     * and its title becomes the category name of each selected card.
     */
    AJDataItem selectedDataItem;
    /**
     * Set by bus event 24 and consumed once in onResume.
     */
    private boolean SHOULD_RELOAD_DATA_ON_RESUME = false;
    Context context;

    private ArrayList<AJGroupItems> mGroupItems;
    /**
     * Any card whose guid equals this, ignoring case, is turned into a live stream card in
     * loadRows.
     */
    public  static String WATCH_LIVE_ITEM_ID = "000001";
    AJDataItem watchLiveDataItem = null;
    VideoCardView liveStreamCardView = null;
    /**
     * The most recently selected card, kept so onPause can stop it.
     */
    VideoCardView videoCardView = null;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);
        mCategoryInfos = new ArrayList<>();
        // The intent must carry the item under INTENT_DATA_KEY; its guid is read at the end of
        // this method.
        selectedDataItem = (AJDataItem) getActivity().getIntent().getSerializableExtra(AJDataItem.INTENT_DATA_KEY);
        context = getActivity();
        mGroupItems = new ArrayList<>();

        setupUIElements();

        setupEventListeners();

        // Unregistered in onDestroy, so events 26, 18, 24 and 19 still arrive while another screen
        // (such as the player) is on top.
        try {
            // Register Bus
            MainApplication.getBus().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        fetchData(selectedDataItem.getGuidId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            MainApplication.getBus().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showLoadingFragment(){
        // ProgrammesActivity handles code 22 by adding or showing its LoadingFragment, and code 23
        // below by hiding it.
        AJPSystemBusEvent event = new AJPSystemBusEvent(22);
        MainApplication.getBus().post(event);
    }

    private void hideLoadingFragment(){
        AJPSystemBusEvent event = new AJPSystemBusEvent(23);
        MainApplication.getBus().post(event);
    }

    private void fetchData(String categoryId) {
        // Offline, no request is sent and no loading view is shown; only the internet error
        // fragment appears.
        if (MainApplication.isOnline(context)) {

            showLoadingFragment();

            String url = "https://api.newsnetwork.example";

            // A RestClient is built per fetch with the base URL; the callback below receives
            // either the success or the failure.
            RestClient client = new RestClient(url);
            AJPRetrofitCallback retrofitCallback = new AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>>() {

                @Override
                public void success(AJPApiContainer<AJCategoryInfo> categoryInfoAJPApiContainer, Response response) {
                    try {
                        // mCategoryInfos holds only this response's groups; loadRows reads the first.
                        List<AJCategoryInfo> categoryInfos = categoryInfoAJPApiContainer.getGroups();
                        Log.d(TAG, "data loaded: " + categoryInfos.toString());
                        mCategoryInfos = new ArrayList<>();
                        for (int i = 0; i < categoryInfos.size(); i++) {
                            AJCategoryInfo categoryInfo = categoryInfos.get(i);
                            mCategoryInfos.add(categoryInfo);
                        }
                        // loadRows also writes these groups to the cache, so a later failed
                        // request can fall back to them.
                        loadRows();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the loading view is hidden even when reading or
                    // rendering the response throws.
                    hideLoadingFragment();
                }

                @Override
                public void failure(RetrofitError error) {
                    // The superclass failure handler runs first, before the cache fallback.
                    super.failure(error);
                    try {
                        String errorStr = error.getLocalizedMessage();
                        Log.d(TAG, "Request failed with Error: " + errorStr);

                        if (selectedDataItem!=null) {

                            // The cache is keyed by the same guid and filled by loadRows after
                            // each load.
                            mCategoryInfos = MainApplication.getCachedApiDataForShow(selectedDataItem.getGuidId());
                            if (mCategoryInfos == null){
                                MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.UNKNOWN_ERROR, getFragmentManager(), true);
                            }else {
                                try {
                                    // Renders the cached groups, which loadRows then writes back
                                    // to the cache unchanged, and tells the user by both dialog
                                    // and toast that newer content could not be loaded.
                                    loadRows();
                                    MainApplication.SHOW_OK_DIALOG_WITH_DESC(getActivity(), R.string.latest_content_unavialable);
                                    Toast.makeText(context, R.string.latest_content_unavialable, Toast.LENGTH_LONG).show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs only if nothing above it threw; with no selected item it still
                        // hides the loading view.
                        hideLoadingFragment();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Only ENGLISH and ARABIC send a request, each to its own endpoint with the location
            // from MainApplication.getLocation.
            if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)) {
                client.getAJEGroupItems(categoryId, MainApplication.getLocation(getActivity()), retrofitCallback);
            }else if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
                client.getAJAGroupItems(categoryId, MainApplication.getLocation(getActivity()), retrofitCallback);
            }

        }else {
            MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.INTERNET_ERROR, getFragmentManager(), false);
        }
    }


    private void loadRows() {
        try {
            // A new adapter on every call, so setAdapter below replaces any rows shown before.
            mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
            AlJazeeraCardPresenter cardPresenter = new AlJazeeraCardPresenter(getActivity());

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
            // Only the first group is used: with groups [A, B], only A's items become cards, and
            // an empty group list throws here and reaches the error fragment in the outer catch.
            AJCategoryInfo categoryInfo = mCategoryInfos.get(0);
            List<AJDataItem> list = categoryInfo.getCategoryItems();

            // The queue manager receives the group's list under its id before the loop below tags
            // each item.
            VideoQueueManager.fillCategoryMap(categoryInfo.getCategoryId(), list);

            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    try {
                        AJDataItem dataItem = list.get(j);
                        dataItem.setGroupId(categoryInfo.getCategoryId());
                        dataItem.setItemCategoryName(categoryInfo.getGroupName());
                        // A null guid throws here; the per-item catch skips just that item and the
                        // rest of the list is still added.
                        if(dataItem.getGuidId().equalsIgnoreCase(WATCH_LIVE_ITEM_ID)){
                            dataItem.setContentType(AJDataItem.CONTENT_TYPE_LIVE_STREAM);
                        }
                        listRowAdapter.add(dataItem);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // One row with id 0 and an empty title holds every card.
                HeaderItem header = new HeaderItem(0, "");
                mRowsAdapter.add(new ListRow(header, listRowAdapter));
            }else {
                // With no item list the error fragment shows and setAdapter still installs the
                // empty row adapter.
                MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.UNKNOWN_ERROR, getFragmentManager(), false);
            }
            setAdapter(mRowsAdapter);
        }catch (Exception e){
            MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.UNKNOWN_ERROR, getFragmentManager(), false);
            e.printStackTrace();
        }

        // Runs in its own try, so the cache is written even when building the row failed.
        try {
            if (mCategoryInfos != null) {
                MainApplication.updateApplicationApiCache(mCategoryInfos, selectedDataItem.getGuidId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void setupUIElements() {

        enableRowScaling(true);
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }


    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            AJDataItem selectedVideo = (AJDataItem)item;
            if(selectedVideo != null){
                try {
                    // Overwrites the card's category name with the series title, so
                    // ProgrammesActivity's header shows the series name, upper-cased, for every
                    // card.
                    selectedVideo.setItemCategoryName(selectedDataItem.getItemTitle());

                    ((ProgrammesActivity) getActivity()).updateMetaData(selectedVideo);

                    // Remembered so onPause can stop its video.
                    videoCardView = (VideoCardView)itemViewHolder.view;
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            // When offline the click only posts event 29, which ProgrammesActivity turns into an
            // internet error fragment.
            if (MainApplication.isOnline(getActivity())) {

                AJDataItem itemData = (AJDataItem) item;

                // Videos open the player and series open another programmes screen; any other
                // content type is ignored.
                if (itemData.getContentType().equalsIgnoreCase(AJDataItem.CONTENT_TYPE_VIDEO)) {

                    try {
                        Intent intent = new Intent(getActivity(), PlaybackOverlayActivity.class);
                        intent.putExtra("selectedVideo", itemData);


                        if (item instanceof AJDataItem) {


                            try {
                                // If the clicked view is not a VideoCardView this throws, and the
                                // player still starts, without a played duration and without
                                // setUpQueue having run.
                                int playedDuration = ((VideoCardView)itemViewHolder.view).getPlayedTime();
                                intent.putExtra("selectedVideoPlayedDuration", playedDuration);

                                VideoQueueManager.setUpQueue((AJDataItem) item);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (item instanceof String) {
                            if (((String) item).indexOf(getString(R.string.error_fragment)) >= 0) {
                                intent = new Intent(getActivity(), BrowseErrorActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), (String) item,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Starts the player after setUpQueue has run above, then stops the card's
                        // own video.
                        getActivity().startActivity(intent);

                        ((VideoCardView)itemViewHolder.view).stopVideo();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (itemData.getContentType().equalsIgnoreCase(AJDataItem.CONTENT_TYPE_SERIES)) {
                    try {
                        Intent intent = new Intent(getActivity(), ProgrammesActivity.class);
                        // The clicked series becomes the new screen's item under the key that
                        // onActivityCreated and ProgrammesActivity read.
                        intent.putExtra(AJDataItem.INTENT_DATA_KEY, ((AJDataItem) item));

                        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity()).toBundle();
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else {
                AJPSystemBusEvent event = new AJPSystemBusEvent(29);
                MainApplication.getBus().post(event);
            }
        }
    }


    /**
     * Each code is tested on its own rather than as an else chain: 26 refetches, 18 opens the live
     * stream, 24 defers a reload to onResume, and 19 resizes the live card.
     */
    @Subscribe
    public void getMessage(AJPSystemBusEvent event) {

        if (event.getEventCode() == 26) {
            fetchData(selectedDataItem.getGuidId());
        }

        if (event.getEventCode() == 18) {
            if(liveStreamCardView != null) {
                liveStreamCardView.stopVideo();
            }
            startLiveStream();
        }

        if (event.getEventCode() == 24) {
            SHOULD_RELOAD_DATA_ON_RESUME = true;
        }

        if (event.getEventCode() == 19) {
            if (liveStreamCardView != null) {
                // Width and height are PROGRESS times 32 and 18, a 16:9 ratio; for example a
                // PROGRESS of 10 gives 320 by 180.
                liveStreamCardView.setVideoViewDimensions(MainActivity.PROGRESS*32, MainActivity.PROGRESS*18);
                liveStreamCardView.setMainContainerDimensions(MainActivity.PROGRESS*32, MainActivity.PROGRESS*18);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.tag(TAG).d("onPause stop playing videos");
        // Each card is stopped only while isPlayingLiveSteam reports true.
        if (liveStreamCardView != null && liveStreamCardView.isPlayingLiveSteam()){
            liveStreamCardView.stopVideo();
        }

        if (videoCardView != null && videoCardView.isPlayingLiveSteam()){
            videoCardView.stopVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SHOULD_RELOAD_DATA_ON_RESUME) {
            try {
                // Cleared before fetching, so one event 24 triggers at most one reload even if
                // fetchData throws.
                SHOULD_RELOAD_DATA_ON_RESUME = false;
                fetchData(selectedDataItem.getGuidId());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void startLiveStream() {
        // Does nothing until watchLiveDataItem is set.
        if (watchLiveDataItem != null) {
            Intent intent = new Intent(getActivity(), PlaybackOverlayActivity.class);
            // Uses liveStreamCardView's video card as the shared element named hero for the
            // transition into the player.
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    getActivity(), liveStreamCardView.getVideoCard(), "hero").toBundle();

            intent.putExtra("selectedVideo", watchLiveDataItem);

            if (watchLiveDataItem instanceof AJDataItem) {
                VideoQueueManager.setUpQueue(watchLiveDataItem);
            }
            getActivity().startActivity(intent, bundle);
        }
    }
}
