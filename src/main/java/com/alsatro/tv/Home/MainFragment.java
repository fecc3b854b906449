/*
 * Builds the browse screen from category lists, turning each category into a ListRow of cards,
 * then adding a Continue Watching row at index 1 and a More row with a privacy policy card at the
 * end. Data comes either from JSON saved in default shared preferences (displayData) or from the
 * REST client, where fetchEPGData runs first and chains into fetchData so rows receive the
 * programme list. Loading, reloads, live-preview sizing and live playback are mostly started by
 * application bus events handled in getMessage, so the registration in onCreate must stay paired
 * with the unregister in onDestroy. The selection listener records the live card and its data
 * item, and the click, resume, pause and event paths read them.
 */
package com.alsatro.tv.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.TitleView;
import androidx.leanback.widget.VerticalGridView;

import com.alsatro.tv.AlJazeeraCardPresenter;
import com.alsatro.tv.BrowseErrorActivity;
import com.alsatro.tv.CustomControls.AJCustomHeader;
import com.alsatro.tv.CustomControls.VideoCardView;
import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.PlayBack.PlaybackOverlayActivity;
import com.alsatro.tv.Programmes.ProgrammesActivity;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.EPGHelper;
import com.alsatro.tv.Utililities.StorageUtils;
import com.alsatro.tv.Utililities.TvUtil;
import com.alsatro.tv.VideoQueueManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.model.AJCategoryInfo;
import net.telvavan.android.core.model.AJDataItem;
import net.telvavan.android.core.model.AJEPGData;
import net.telvavan.android.core.model.EPG.Programme;
import net.telvavan.android.core.rest.AJPApiContainer;
import net.telvavan.android.core.rest.AJPRetrofitCallback;
import net.telvavan.android.core.rest.RestClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Loads a grid of cards with videos to browse.
 */
public class MainFragment extends BrowseSupportFragment {
    /**
     * Tag used for the Timber logs in getFocusOnHeadersFragment and onPause.
     */
    private static final String TAG = "MainFragment";


    //data containers
    private ArrayList<AJCategoryInfo> mCategoryInfos; //all categories data

    /**
     * Top-level adapter of ListRows. Each loadRows call replaces it with a new instance, and
     * loadContinueWatching and loadMoreSection then edit this instance by index.
     */
    private ArrayObjectAdapter mRowsAdapter;
    private BackgroundManager mBackgroundManager;
    /**
     * Set only by bus event code 24. The next onResume clears it and runs one EPG plus category
     * refetch.
     */
    private boolean SHOULD_RELOAD_DATA_ON_RESUME = false;

    //category id of the "Latest Episodes" row
    public static final int LATEST_EPIOSDES_CATEGORY_ID = 102;
    /**
     * Row header text. loadContinueWatching compares its uppercased form with the header at index
     * 1 to tell whether a Continue Watching row is already there.
     */
    public static final String CONTINUE_WATCHING_HEADER = "Continue Watching";
    public static final String CONTINUE_WATCHING_HEADER_ARABIC = "مواصلة المشاهدة";
    /**
     * The Continue Watching row goes at this index, just below the first category row.
     */
    private static final int CONTINUE_WATCHING_INDEX = 1;

    /**
     * Built in onCreate; each fetch path rebuilds it with the same base address if it is null.
     */
    RestClient restClient;

    /**
     * Set by the selection listener when the card with the live guid gains focus. Until that
     * happens it stays null, and startLiveStreamActivity returns without doing anything.
     */
    AJDataItem watchLiveDataItem = null;

    /**
     * Card showing the inline live preview. It is stopped on pause and after a live click,
     * restarted in onResume when row 0 is selected, and resized by event codes 19 and 31.
     */
    VideoCardView liveStreamCardView = null;
    /**
     * Last non-live card selected; onPause stops it if it is playing.
     */
    VideoCardView videoCardView = null;

    BrowseTransitionListener browseTransitionListener;
    /**
     * Created in loadRows and shared by every row adapter, including Continue Watching and More.
     * The reload event reuses this field when it rebuilds the Continue Watching row.
     */
    private AlJazeeraCardPresenter cardPresenter;

    /**
     * Holds the stored Continue Watching list and the last list of Latest Episodes programs pushed
     * to the TV channel.
     */
    StorageUtils mStorageUtils;
    TvUtil mTvUtils;
    /**
     * Activity captured once in onCreate, used for preferences, online checks and toasts.
     */
    Activity mActivityContext;

    /**
     * Registers with the bus before building anything, so load events posted later reach
     * getMessage. No data is loaded here; rows appear only after event 200 or 26, or after a
     * resume with the reload flag set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //register event bus to receive events
        MainApplication.getBus().register(this);

        mCategoryInfos = new ArrayList<>();

        // Client built with the fixed base address that the fetch methods also use when they
        // rebuild it.
        restClient = new RestClient("https://api.newsnetwork.example");

        mActivityContext = getActivity();
        mStorageUtils = new StorageUtils(getActivity());
        mTvUtils = new TvUtil(mActivityContext);

        // The background manager must be attached to the window before the load paths call
        // setColor on it.
        prepareBackgroundManager();

        setupUIElements();

        setupEventListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //un register even bus to release resources to avoid leaks - a MUST
        MainApplication.getBus().unregister(this);
    }

    /**
     * Loads from data saved earlier: parses the JSON strings stored under "categories" and "epg"
     * with Gson and builds rows from them. A missing or empty categories list shows the
     * unknown-error fragment. A missing epg string only yields a null list, which loadRows hands
     * to the first item. Runs on bus event 200.
     */
    private void displayData() {
        showLoadingFragment();
        // Back navigation is blocked while loading; hideLoadingFragment at the end unblocks it on
        // both branches.
        MainApplication.setIsBackAllowed(false);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivityContext);

        String jsonCat = sharedPrefs.getString("categories", null);
        List<AJCategoryInfo> catInfos = jsonCat != null
                ? new Gson().fromJson(jsonCat, new TypeToken<List<AJCategoryInfo>>() {
        }.getType()) : null;

        String jsonEPG = sharedPrefs.getString("epg", null);
        List<Programme> epgs = jsonEPG != null
                ? new Gson().fromJson(jsonEPG, new TypeToken<List<Programme>>() {
        }.getType()) : null;

        // Cleared before the check so an empty saved list leaves no stale categories behind.
        mCategoryInfos.clear();

        if (catInfos == null || catInfos.size() == 0) {
            MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.UNKNOWN_ERROR, getFragmentManager(), true);
        }
        else {
            //loading categories info
            mCategoryInfos.addAll(catInfos);

            // The null checks let this run while the fragment is detached; only the background
            // colour is skipped.
            if (mBackgroundManager != null && getActivity() != null)
                mBackgroundManager.setColor(getActivity().getResources().getColor(R.color.browse_fragment_bg));

            //loading rows of items
            loadRows(epgs);
        }

        // Runs after the error fragment too, so the spinner never stays over it.
        hideLoadingFragment();
    }

    /**
     * Requests the categories for the current language and hands the given EPG list unchanged to
     * loadRows. A request is sent only for English or Arabic. When offline, only the
     * internet-error fragment is shown.
     */
    private void fetchData(final List<Programme> epg) {

        if (MainApplication.isOnline(getActivity())) {
            try {
                // show loading indicator
                showLoadingFragment();
                MainApplication.setIsBackAllowed(false);

                final AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>> apiCallback = new AJPRetrofitCallback<AJPApiContainer<AJCategoryInfo>>() {
                    @Override
                    public void success(AJPApiContainer<AJCategoryInfo> data, Response response) {

                        // The server's groups replace the whole category list.
                        final List<AJCategoryInfo> infos = data.getGroups();

                        Timber.d("data loaded: %s", infos.toString());

                        // Clearing before addAll keeps repeated refreshes from duplicating rows.
                        mCategoryInfos.clear();
                        mCategoryInfos.addAll(infos);

                        if (mBackgroundManager != null && getActivity() != null)
                            mBackgroundManager.setColor(getActivity().getResources().getColor(R.color.browse_fragment_bg));

                        //loading rows of items
                        loadRows(epg);

                        hideLoadingFragment();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Timber.d("Request failed with Error: %s", error.getLocalizedMessage());

                        // The spinner is hidden first, so the error fragment or dialog shown next
                        // is not covered.
                        hideLoadingFragment();

                        //check if we have some previous api response in caches
                        mCategoryInfos = MainApplication.getCachedApiData();

                        // An empty list is set so later loadRows calls, for example from the
                        // reload event, iterate nothing.
                        if (mCategoryInfos == null) {
                            mCategoryInfos = new ArrayList<>();
                            //displaying error fragment
                            MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.UNKNOWN_ERROR, getFragmentManager(), true);

                        }
                        else {
                            try {
                                // Rows from the cached list are shown, followed by both a dialog
                                // and a toast saying the latest content is unavailable.
                                loadRows(epg);

                                //show error dialog
                                MainApplication.SHOW_OK_DIALOG_WITH_DESC(getActivity(), R.string.latest_content_unavialable);
                                //display no new data message on the screen as toast
                                Toast.makeText(mActivityContext, R.string.latest_content_unavialable, Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                //request the categories for the current language
                if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)) {
                    // Lazily rebuilt with the same address if the field was cleared.
                    if (restClient == null) restClient = new RestClient("https://api.newsnetwork.example");
                    restClient.getAJECategories(MainApplication.getLocation(getActivity()), apiCallback);
                }
                else if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
                    if (restClient == null) restClient = new RestClient("https://api.newsnetwork.example");
                    restClient.getAJACategories(MainApplication.getLocation(getActivity()), apiCallback);
                }
            } catch (Exception e) {
                // Covers only exceptions thrown while the request is being sent; errors inside the
                // callbacks are not caught here.
                e.printStackTrace();
                hideLoadingFragment();
            }
        }
        else {
            // Offline: no spinner was shown, so only the error fragment appears.
            MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.INTERNET_ERROR, getFragmentManager(), true);
        }
    }

    /**
     * First step of a refresh, run on event 26 and on a resume with the reload flag. It fetches
     * EPG data, converts it with EPGHelper.getProgrammes, then chains into fetchData. If the EPG
     * request fails, the categories are never requested and the error fragment is shown. The
     * spinner is not shown until fetchData starts.
     */
    private void fetchEPGData() {

        if (MainApplication.isOnline(mActivityContext)) {
            MainApplication.setIsBackAllowed(false);

            final AJPRetrofitCallback<AJEPGData> apiCallback = new AJPRetrofitCallback<AJEPGData>() {
                @Override
                public void success(AJEPGData data, Response response) {
                    final List<Programme> epgs = EPGHelper.getProgrammes(data);
                    Timber.d("EPG Data loaded");

                    // The Arabic build drops the fetched programmes and passes an empty list, so
                    // the first item gets an empty EPG rather than null.
                    if (!MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
                        fetchData(epgs);
                    }
                    else {
                        //Arabic version has no EPG, pass an empty list instead
                        List<Programme> emptyEpgs = new ArrayList<>();
                        fetchData(emptyEpgs);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.d("Failure");
                    // Back navigation is re-enabled here because fetchData, which would normally
                    // do it, does not run on this path.
                    MainApplication.setIsBackAllowed(true);
                    MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.UNKNOWN_ERROR, getFragmentManager(), true);
                }
            };

            if (restClient == null) restClient = new RestClient("https://api.newsnetwork.example");
            restClient.getEPGDataAJE(apiCallback);
        }
        else {
            //show error
            MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.INTERNET_ERROR, getFragmentManager(), true);
        }
    }

    private void showLoadingFragment() {
        //show loading spinner progress bar
        AJPSystemBusEvent event = new AJPSystemBusEvent(22);
        // Event code 22 is handled by whoever shows the spinner; this fragment only posts it.
        MainApplication.getBus().post(event);
    }

    private void hideLoadingFragment() {
        // Back navigation is unblocked before the hide event is posted.
        MainApplication.setIsBackAllowed(true);
        //hide loading spinner progress bar
        AJPSystemBusEvent event = new AJPSystemBusEvent(23);
        MainApplication.getBus().post(event);
    }

    /**
     * Builds a fresh adapter from mCategoryInfos in list order; each category becomes a ListRow
     * with header id i and an uppercased title. Exceptions are caught per category, so a bad
     * category, such as one with a non-numeric id or a null group name, drops only its own row.
     * Example: categories A, B, C give rows A, B, C; Continue Watching then goes in at index 1,
     * giving A, CW, B, C, More.
     */
    private void loadRows(List<Programme> epgs) {
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        cardPresenter = new AlJazeeraCardPresenter(getActivity());

        for (int i = 0; i < mCategoryInfos.size(); i++) {
            try {
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

                AJCategoryInfo categoryInfo = mCategoryInfos.get(i);
                List<AJDataItem> categoryItems = categoryInfo.getCategoryItems();

                //[[Integrating Android TV channel for "Latest Episodes" category
                int category_id = Integer.parseInt(categoryInfo.getCategoryId());

                //checking if category is live episodes category
                if (category_id == LATEST_EPIOSDES_CATEGORY_ID) {
                    // For the Latest Episodes category, the TV channel is synced before the row is
                    // built: the channel is created, the programs stored on the last run are
                    // deleted, the new items are added, and the added list is saved for next time.
                    long mChannelId = mTvUtils.createChannel();
                    //if content already exists simply delete it as we will add new retrieved content
                    //not checking against current placement in stored list vs new acquired content
                    //as we will be creating fresh list of programs in place of existing
                    if (mStorageUtils.hasKey(StorageUtils.LATEST_EPISODES_KEY)) {
                        // The list saved on the previous run names exactly the programs to remove,
                        // so the channel ends up holding only the latest list.
                        mTvUtils.deletePrograms(mChannelId, mStorageUtils.getListObject(StorageUtils.LATEST_EPISODES_KEY, AJDataItem.class));
                    }
                    //add new programs to android tv channel
                    ArrayList<Object> latestEpisodesPrograms = mTvUtils.addPrograms(categoryItems, mChannelId);
                    //save newly added list to shared prefs
                    mStorageUtils.putListObject(StorageUtils.LATEST_EPISODES_KEY, latestEpisodesPrograms);
                }
                //]]Android TV channel

                if (categoryItems != null) {
                    //flattened category items will be used to generate queue in case or video playback
                    VideoQueueManager.fillCategoryMap(categoryInfo.getCategoryId(), categoryItems);

                    // Every item gets its group id and name from its category, which the click and
                    // queue code rely on.
                    for (int j = 0; j < categoryItems.size(); j++) {
                        AJDataItem item = categoryItems.get(j);
                        // Only the first item of the first category is flagged and given the EPG;
                        // every other item is reset to false. Example: i=0, j=0 is true; i=0, j=1
                        // and i=1, j=0 are false.
                        if (i == 0 && j == 0) {
                            //adding the special marked row with EPG Listings Row
                            item.setFirstRowOfFeed(true);
                            item.setEPG(epgs);
                        }
                        else {
                            item.setFirstRowOfFeed(false);
                        }

                        //setting category info of item
                        item.setGroupId(categoryInfo.getCategoryId());
                        item.setGroupName(categoryInfo.getGroupName());

                        //AJE Only : if the item is that of live-stream then set the custom content type
                        String guidID = item.getGuidId();
                        // Items with this fixed guid are given the live-stream content type; both
                        // listeners compare against the same value.
                        if (guidID != null && guidID.equalsIgnoreCase("6094474276001")) {
                            item.setContentType(AJDataItem.CONTENT_TYPE_LIVE_STREAM);
                        }

                        listRowAdapter.add(item);
                    }

                    if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
                        AJDataItem dummyItem = new AJDataItem();
                        dummyItem.setGroupName("");
                    }

                    // Header id is the category index, so when a category with null items gets no
                    // row, ids skip a number. Example: with category 1 skipped, the rows have ids
                    // 0 and 2.
                    HeaderItem header = new HeaderItem(i, categoryInfo.getGroupName().toUpperCase());

                    mRowsAdapter.add(new ListRow(header, listRowAdapter));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //special handling of continue watching section
        loadContinueWatching(cardPresenter);

        //special handling of more section, must come after continue watching
        loadMoreSection(cardPresenter);

        // Set only after the Continue Watching and More rows are added, so the browse fragment
        // receives the complete list.
        setAdapter(mRowsAdapter);

        try {
            // Saves the categories as the cache that fetchData's failure path reads; errors here
            // are only printed.
            MainApplication.updateApplicationApiCache(mCategoryInfos, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one synthetic privacy policy card with localized strings, an asset thumbnail, a zero
     * duration and empty video URLs, and appends it as a row with header id 3. The click listener
     * recognises this card by its content type and opens the dialog.
     */
    private void loadMoreSection(AlJazeeraCardPresenter cardPresenter) {
        boolean isArabic = MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC);
        int localizedPrivacyPolicyRowString = isArabic ? R.string.more_section_privacy_policy_title_string_AJA : R.string.more_section_privacy_policy_title_string;
        int localizedMoreSectionString = isArabic ? R.string.more_section_title_string_AJA : R.string.more_section_title_string;

        String privacyPolicyRowString = MainApplication.getApplicationResource().getString(localizedPrivacyPolicyRowString);
        String moreSectionString = MainApplication.getApplicationResource().getString(localizedMoreSectionString);

        AJDataItem item = new AJDataItem();
        // The group id is the settings content type, not a server category id.
        item.setGroupId(AJDataItem.CONTENT_TYPE_SETTINGS);
        item.setContentType(AJDataItem.CONTENT_TYPE_PRIVACY_POLICY);
        item.setItemCategoryName(moreSectionString);
        item.setItemTitle(privacyPolicyRowString);
        // The guid is the privacy policy constant, so it never matches the live-stream guid
        // checked by the listeners.
        item.setGuidId(AJDataItem.CONTENT_TYPE_PRIVACY_POLICY);

        AJDataItem.AJCATERGORY_ITEM_MEDIA_CONTENT mediaContent = item.new AJCATERGORY_ITEM_MEDIA_CONTENT();
        // Duration "0" gives the card a valid value even though it has no video.
        mediaContent.setClipDuration("0");
        mediaContent.setItemTitle(privacyPolicyRowString);

        String uri = isArabic ? "file:///android_asset/settingsIcons/ic_privacy_policy_section_arabic.png" : "file:///android_asset/settingsIcons/ic_privacy_policy_section.png";
        mediaContent.setThumbnail(uri);
        AJDataItem.AJDataItemUrls videoUrl = item.new AJDataItemUrls();
        // Empty strings rather than nulls fill the URL fields of this card.
        videoUrl.setEpisodesLink("");
        videoUrl.setHdVideoUrl("");
        videoUrl.setSdVideoUrl("");


        mediaContent.setVideoUrl(videoUrl);

        item.setMediaContent(mediaContent);


        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        listRowAdapter.add(item);

        AJCategoryInfo moreCategory = new AJCategoryInfo();
        moreCategory.setGroupName(moreSectionString);

        HeaderItem header = new HeaderItem(3, moreCategory.getGroupName().toUpperCase());
        // Reversing a one-item adapter keeps the same order; the same helper as the Continue
        // Watching row is used.
        ListRow rowToInsert = new ListRow(header, reverseRowsAdapter(listRowAdapter, cardPresenter));
        mRowsAdapter.remove(rowToInsert);
        // Because this runs after every category row and the Continue Watching row, the More row
        // ends up last.
        mRowsAdapter.add(rowToInsert);
    }

    /**
     * Rebuilds the Continue Watching row from storage, reversing the stored order, and puts it at
     * index 1, replacing an existing Continue Watching row there. Called from loadRows and from
     * the reload bus event. Nothing happens if the key is absent.
     */
    private void loadContinueWatching(AlJazeeraCardPresenter cardPresenter) {
        //check if data already exists in storage else return
        if (!mStorageUtils.hasKey(StorageUtils.CONTINUE_WATCHING_KEY)) {
            return;
        }

        // Header text follows the app language, so the later check matches only a row built in the
        // same language.
        String cwString = MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC) ? CONTINUE_WATCHING_HEADER_ARABIC : CONTINUE_WATCHING_HEADER;

        //if data exists, retrieve and populate corresponding row
        ArrayList<Object> continueWatchingDatItems = mStorageUtils.getListObject(StorageUtils.CONTINUE_WATCHING_KEY, AJDataItem.class);
        // A stored key with no readable list adds no row.
        if (continueWatchingDatItems != null) {
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

            // getListObject returns ArrayList<Object>, so the raw cast lets the loop read
            // AJDataItem elements; each element is cast as it is read.
            for (AJDataItem dpa : (ArrayList<AJDataItem>) (ArrayList) continueWatchingDatItems) {
                listRowAdapter.add(dpa);
            }

            AJCategoryInfo dummyCategoryInfo = new AJCategoryInfo();
            dummyCategoryInfo.setGroupName(cwString);

            // Fixed header id 2 for this row.
            HeaderItem header = new HeaderItem(2, dummyCategoryInfo.getGroupName().toUpperCase());
            ListRow continueWatchingRow = new ListRow(header, reverseRowsAdapter(listRowAdapter, cardPresenter));
            //replace old row with new if old exists else create new and simply use it
            if (mRowsAdapter.size() <= CONTINUE_WATCHING_INDEX || ((ListRow) mRowsAdapter.get(CONTINUE_WATCHING_INDEX)).getHeaderItem().getName().compareTo(cwString.toUpperCase()) != 0) {
                // Inserts when the adapter has at most one row or the header at index 1 is not
                // Continue Watching. Example: [A, B] has "B" at index 1, so insertion gives [A,
                // CW, B]. A later reload of [A, CW, B, More] takes the replace branch and keeps
                // the same layout.
                insertRow(mRowsAdapter, continueWatchingRow, CONTINUE_WATCHING_INDEX);
            }
            else {
                //remove old row and add updated
                removeRow(mRowsAdapter, CONTINUE_WATCHING_INDEX);
                // The old row is removed before the new one is inserted at the same index, so the
                // row count stays the same.
                insertRow(mRowsAdapter, continueWatchingRow, CONTINUE_WATCHING_INDEX);
            }
        }
    }

    /**
     * Inserts at index, shifting later rows down, and returns the same adapter; index must lie
     * between 0 and the current size.
     */
    public ArrayObjectAdapter insertRow(ArrayObjectAdapter arrayObjectAdapter, Object rowToInsert, int index) {
        arrayObjectAdapter.add(index, rowToInsert);
        return arrayObjectAdapter;
    }

    /**
     * Removes exactly one row at index and returns the same adapter.
     */
    public ArrayObjectAdapter removeRow(ArrayObjectAdapter arrayObjectAdapter, int index) {
        arrayObjectAdapter.removeItems(index, 1);
        return arrayObjectAdapter;
    }

    /**
     * Copies the items into a new adapter in reverse order and leaves the source unchanged.
     * Example: [x, y, z] becomes [z, y, x].
     */
    private ArrayObjectAdapter reverseRowsAdapter(ArrayObjectAdapter listRowAdapter, AlJazeeraCardPresenter cardPresenter) {
        // A read-only view is enough because the items are only read.
        List dpasList = listRowAdapter.unmodifiableList();

        ArrayObjectAdapter row = new ArrayObjectAdapter(cardPresenter);

        //populating again with reversed data set
        for (int i = dpasList.size() - 1; i >= 0; i--) {
            row.add(dpasList.get(i));
        }

        return row;
    }

    /**
     * Gets the BackgroundManager and attaches it to the activity window; getActivity must be
     * non-null when this runs from onCreate.
     */
    private void prepareBackgroundManager() {

        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Chooses the badge by language, enables headers with back returning to them, sets brand and
     * search colours, and makes every header use AJCustomHeader.
     */
    private void setupUIElements() {
        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
            Drawable localizedBadgeDrawable = getActivity().getResources().getDrawable(R.drawable.ic_aja_logo);
            setBadgeDrawable(localizedBadgeDrawable);
        }
        else {
            Drawable localizedBadgeDrawable = getActivity().getResources().getDrawable(R.drawable.aj_logo_with_title_3x);
            setBadgeDrawable(localizedBadgeDrawable);
        }

        setHeadersState(HEADERS_ENABLED);
        // Back from the rows returns focus to the headers column.
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(getResources().getColor(R.color.fastlane_background));
        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.search_opaque));

        browseTransitionListener = new BrowseTransitionListener();


        // A new AJCustomHeader is returned for every header object.
        setHeaderPresenterSelector(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object o) {
                return new AJCustomHeader();
            }
        });

        if (getRowsSupportFragment() != null) {
            // Expanded mode is set only if the rows fragment already exists.
            getRowsSupportFragment().setExpand(true);
        }
    }

    // The badge is moved once the fragment's views, title view included, exist.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        customUISettingsForAJA();
    }


    /**
     * Arabic only: walks two levels below the fragment's root view, finds the TitleView by exact
     * class, and moves its badge to the start side with a margin. The casts assume each direct
     * child is a ViewGroup; any exception ends the walk and is only printed.
     */
    private void customUISettingsForAJA() {
        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
            //fetching TitleView of BrowseSupportFragment and shifting badge icon to the start side
            try {
                for (int i = 0; i < ((ViewGroup) getView()).getChildCount(); i++) {
                    View child = ((ViewGroup) getView()).getChildAt(i);
                    for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                        View grandChild = ((ViewGroup) child).getChildAt(j);
                        //fetch Title View
                        if (grandChild.getClass().equals(TitleView.class)) {
                            //fetch Badge Image View
                            ImageView logoView = (ImageView) grandChild.findViewById(R.id.title_badge);
                            // The badge's parent must use FrameLayout params for this cast to
                            // succeed.
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoView.getLayoutParams();
                            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                            params.setMarginStart((int) getResources().getDimension(R.dimen.title_view_icon_start_margin));
                            //update gravity
                            logoView.setLayoutParams(params);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setupEventListeners() {
        // Click and selection handling are set up once in onCreate.
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * When the header list's selected position is 0 or lower, starts the transition that shows and
     * focuses the headers. Called from onResume and when an offline user reaches the live card.
     */
    private void getFocusOnHeadersFragment() {
        if (getHeadersSupportFragment() != null) {
            VerticalGridView headerView = getHeadersSupportFragment().getView().findViewById(R.id.browse_headers);
            if (headerView.getSelectedPosition() < 1) //indicates we need to ask focus for headers fragment
            {
                try {
                    startHeadersTransition(true);
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                }
            }
        }
    }

    /**
     * Reports whether the header grid itself has focus; returns false when there is no headers
     * fragment.
     */
    private boolean isHeaderFragmentInFocus() {
        if (getHeadersSupportFragment() != null) {
            VerticalGridView headerView = getHeadersSupportFragment().getView().findViewById(R.id.browse_headers);
            return headerView.isFocused();
        }

        return false;
    }

    private void sendShowAppBadgeEvent() {
        // getMessage acts on this badge event only in the Arabic build; "show" brings back the app
        // logo.
        AJPSystemBusEvent event = new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_UPDATE_BADGE_VISIBILITY_AJA);
        event.setData("show");
        MainApplication.getBus().post(event);
    }

    private void sendHideAppBadgeEvent() {
        // Any data other than "show" makes getMessage clear the badge at once.
        AJPSystemBusEvent event = new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_UPDATE_BADGE_VISIBILITY_AJA);
        event.setData("hide");
        MainApplication.getBus().post(event);
    }

    /**
     * Otto calls this for every AJPSystemBusEvent posted on the application bus and dispatches on
     * the event code. Unknown codes, and code 33, do nothing.
     */
    @Subscribe
    public void getMessage(AJPSystemBusEvent event) {
        if (event.getEventCode() == AJPSystemBusEvent.EVENT_CODE_RELOAD_CW) {
            loadContinueWatching(cardPresenter);
        }
        else if (event.getEventCode() == AJPSystemBusEvent.EVENT_CODE_UPDATE_BADGE_VISIBILITY_AJA) {
            if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
                // Only the exact string "show" takes the delayed path; every other value clears
                // the badge.
                if (event.getData().equals("show")) {
                    //forcing ui to use non blocking handler to post UI update to main thread
                    Handler uiHandler = new Handler();
                    // The Handler uses the current thread's looper and runs after 250 ms;
                    // getActivity is checked inside because the fragment may be detached by then.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                try {
                                    setBadgeDrawable(getActivity().getResources().getDrawable(R.drawable.app_logo));
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, 250L);
                }
                else {
                    setBadgeDrawable(null);
                }
            }
        }
        else if (event.getEventCode() == 33) {
            //ignored
        }
        else if (event.getEventCode() == 200) {
            // Code 200 builds rows from the data saved in shared preferences.
            displayData();
        }
        else if (event.getEventCode() == 26) {
            //refresh data
            fetchEPGData();
        }
        else if (event.getEventCode() == 24) {
            // Only marks the reload; the refetch happens in the next onResume.
            SHOULD_RELOAD_DATA_ON_RESUME = true;
        }
        else if (event.getEventCode() == 18) {
            //received when live item is clicked
            startLiveStreamActivity();

            // The inline preview is stopped after the playback activity is launched.
            if (liveStreamCardView != null) {
                liveStreamCardView.stopVideo();
            }
        }
        else if (event.getEventCode() == 19) {

            if (liveStreamCardView != null) {
                // Size keeps a 32:18 ratio of MainActivity.PROGRESS. Example: PROGRESS 10 gives
                // 320 by 180.
                liveStreamCardView.setVideoViewDimensions(MainActivity.PROGRESS * 32, MainActivity.PROGRESS * 18);
                liveStreamCardView.setMainContainerDimensions(MainActivity.PROGRESS * 32, MainActivity.PROGRESS * 18);
            }
        }
        else if (event.getEventCode() == 25) {
            try {
                // Code 25 finishes the host activity when one is attached.
                if (getActivity() != null)
                    getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (event.getEventCode() == 31) {
            try {
                if (getHeadersSupportFragment() != null) {
                    VerticalGridView headerView = getHeadersSupportFragment().getView().findViewById(R.id.browse_headers);
                    if (headerView != null) {
                        // When the headers lack focus and selection is at row 0, the preview gets
                        // a fixed 500 by 436 size.
                        if (!headerView.hasFocus() && headerView.getSelectedPosition() < 1) {
                            liveStreamCardView.setVideoViewDimensions(500, 436);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        // Resume order: focus the headers if needed, run a pending reload, then restart the
        // preview.
        super.onResume();

        getFocusOnHeadersFragment();

        if (SHOULD_RELOAD_DATA_ON_RESUME) {
            // The flag is cleared before fetching, so one event 24 causes exactly one reload.
            SHOULD_RELOAD_DATA_ON_RESUME = false;
            fetchEPGData();
        }

        // The preview restarts only when the browse selection is at row 0.
        if (liveStreamCardView != null) {

            //play the live video again only when the first row is selected
            if (getSelectedPosition() < 1)
                liveStreamCardView.startVideo();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Timber.tag(TAG).d("onPause stop playing videos");

        // Each card is stopped only if it is currently playing.
        if (liveStreamCardView != null && liveStreamCardView.isPlayingLiveSteam()) {
            liveStreamCardView.stopVideo();
        }

        if (videoCardView != null && videoCardView.isPlayingLiveSteam()) {
            videoCardView.stopVideo();
        }
    }

    /**
     * Routes clicks: the privacy card opens a dialog. When online, a video opens playback with its
     * played time and a queue, the live guid posts event 18, and a series opens
     * ProgrammesActivity. When offline, the error fragment is shown.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            final AJDataItem itemRow = (AJDataItem) item;


            // This check does not return early. When offline, the dialog still opens and the error
            // fragment is shown too.
            if (itemRow.getContentType().equals(AJDataItem.CONTENT_TYPE_PRIVACY_POLICY)) {
                privacyPolicyClicked();
            }

            if (MainApplication.isOnline(getActivity())) {

                if (itemRow.getContentType().equalsIgnoreCase(AJDataItem.CONTENT_TYPE_VIDEO)) {
                    Intent intent = new Intent(getActivity(), PlaybackOverlayActivity.class);
                    intent.putExtra("selectedVideo", itemRow);

                    if (item instanceof AJDataItem) {
                        try {
                            //passing player played duration(current position) on selected video
                            int player_duration = ((VideoCardView) itemViewHolder.view).getPlayedTime();
                            intent.putExtra("selectedVideoPlayedDuration", player_duration);

                            // Builds the playback queue; loadRows filled VideoQueueManager per
                            // category beforehand.
                            VideoQueueManager.setUpQueue((AJDataItem) item);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (item instanceof String) {
                        String errorMessage = (String) item;
                        if (errorMessage.indexOf(getString(R.string.error_fragment)) >= 0) {
                            intent = new Intent(getActivity(), BrowseErrorActivity.class);
                        }
                        else
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT)
                                    .show();
                    }

                    //starting play back activity
                    getActivity().startActivity(intent);

                    //stop playing video on video card view
                    VideoCardView videoCardView = (VideoCardView) itemViewHolder.view;
                    // The inline card video is stopped once the playback activity has been
                    // started.
                    videoCardView.stopVideo();
                }
                else if ("6094474276001".equalsIgnoreCase(itemRow.getGuidId())) {
                    // The live card does not launch playback directly; getMessage handles code 18
                    // with the item saved by the selection listener.
                    AJPSystemBusEvent event = new AJPSystemBusEvent(18);
                    MainApplication.getBus().post(event);
                }
                else if (itemRow.getContentType().equalsIgnoreCase(AJDataItem.CONTENT_TYPE_SERIES)) {
                    try {
                        Intent programmesIntent = new Intent(getActivity(), ProgrammesActivity.class);
                        programmesIntent.putExtra(AJDataItem.INTENT_DATA_KEY, (AJDataItem) item);

                        // Extra keyed by AJDataItem.INTENT_DATA_KEY carries the whole series item.
                        startActivity(programmesIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                //show error
                MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.INTERNET_ERROR, getFragmentManager(), true);

                //get focus on headers
                AJDataItem ajDataItem = (AJDataItem) item;
                if ("6094474276001".equalsIgnoreCase(ajDataItem.getGuidId())) {
                    // When offline, clicking the live card sends focus back to the headers.
                    getFocusOnHeadersFragment();
                }
            }
        }

        /**
         * Builds a dialog without a title from the localized layout, fills in title, message and
         * URL, and dismisses it on OK. The layout must contain all four ids used below.
         */
        private void privacyPolicyClicked() {
            boolean isArabic = MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC);

            int localizedPrivacyPolicyLink = isArabic ? R.string.privacy_policy_url_AJA : R.string.privacy_policy_url;
            int localizedPrivacyPolicyDescription = isArabic ? R.string.more_section_privacy_policy_message_arabic_string : R.string.more_section_privacy_policy_message_string;
            int localizedPrivacyPolicyTitle = isArabic ? R.string.msg_tv_privacy_policy_new_user_title_arabic : R.string.more_section_privacy_policy_title_string;
            int localizedOKButtonTitle = isArabic ? R.string.ok_AJA_string : R.string.ok_string;
            int localizedPrivacyPolicyLayout = isArabic ? R.layout.more_section_privacy_popup_arabic : R.layout.more_section_privacy_popup;

            // Passes an empty string as the format argument of the description resource.
            String privacyPolicyString = MainApplication.getApplicationResource().getString(localizedPrivacyPolicyDescription, "");
            String privacyPolicyUrlString = MainApplication.getApplicationResource().getString(localizedPrivacyPolicyLink);

            final Dialog dialog = new Dialog(getActivity());
            // requestWindowFeature must come before setContentView or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(localizedPrivacyPolicyLayout);

            TextView textMessage = (TextView) dialog.findViewById(R.id.txt_dia);
            TextView textTile = (TextView) dialog.findViewById(R.id.title_dia);
            TextView urlMessage = (TextView) dialog.findViewById(R.id.url_dia);

            textTile.setText(localizedPrivacyPolicyTitle);
            textMessage.setText(privacyPolicyString);
            urlMessage.setText(privacyPolicyUrlString);

            Button okButton = (Button) dialog.findViewById(R.id.btn_yes);
            okButton.setText(localizedOKButtonTitle);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * On selection of the live-guid card, saves the item and card and starts the inline preview.
     * Any other card stops a playing preview and becomes videoCardView. When offline, the error
     * fragment is shown instead.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            //valid item must be sent
            AJDataItem itemSelected = (AJDataItem) item;
            // Row-level selection changes can pass a null item; those are ignored.
            if (itemSelected == null) {
                return;
            }

            //live stream item is identified by its guid
            String guidId = itemSelected.getGuidId();

            //to be sure of internet at time desired
            if (MainApplication.isOnline(getActivity())) {
                if ("6094474276001".equalsIgnoreCase(guidId)) {
                    watchLiveDataItem = itemSelected;

                    // The remembered card is what onPause, onResume and the resize events act on.
                    liveStreamCardView = (VideoCardView) itemViewHolder.view;
                    if (liveStreamCardView != null)
                        liveStreamCardView.startVideo();
                }
                else {
                    // Both branches save the card; the only difference is stopping the playing
                    // live preview.
                    if (liveStreamCardView != null && liveStreamCardView.isPlayingLiveSteam()) {
                        videoCardView = (VideoCardView) itemViewHolder.view;

                        //stop playing live stream
                        liveStreamCardView.stopVideo();
                    }
                    else {
                        videoCardView = (VideoCardView) itemViewHolder.view;
                    }
                }
            }
            else {
                //show error
                MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.INTERNET_ERROR, getFragmentManager(), true);

                //get focus on headers
                if ("6094474276001".equalsIgnoreCase(guidId)) {
                    getFocusOnHeadersFragment();
                }
            }

        }
    }


    /**
     * Launches playback for the saved live item and sets up its queue. Returns without doing
     * anything until the selection listener has saved an item. Exceptions are only printed.
     */
    private void startLiveStreamActivity() {
        try {
            if (watchLiveDataItem == null)
                return;

            Intent intent = new Intent(getActivity(), PlaybackOverlayActivity.class);
            intent.putExtra("selectedVideo", watchLiveDataItem);

            if (watchLiveDataItem instanceof AJDataItem) {
                // The queue is built from the live item, as a video click does for its own item.
                VideoQueueManager.setUpQueue(watchLiveDataItem);
            }

            //finally start activity
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
