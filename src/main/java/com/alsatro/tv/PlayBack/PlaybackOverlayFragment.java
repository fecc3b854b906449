/*
 * Plays the item from the activity intent in the hosting activity's ExoMedia video view and
 * mirrors its state into a platform MediaSession that also receives transport commands. Attaching
 * creates the session; onCreate reads the item and builds the control rows; onActivityCreated
 * takes the video view, opens a Conviva session, installs player listeners and starts playback.
 * Each setPlaybackState call comes back through MediaControllerCallback as Conviva reports and a
 * progress refresh. Switching items goes through bus event 10 and restartFragment, which stores or
 * clears the outgoing item's continue-watching entry and reloads the same view. Two timers report
 * engagement and Conviva metrics.
 */
package com.alsatro.tv.PlayBack;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.alsatro.tv.AlJazeeraCardPresenter;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.R;
import com.alsatro.tv.SafeHandler;
import com.alsatro.tv.Utililities.DateStringUtils;
import com.alsatro.tv.Utililities.StorageUtils;
import com.alsatro.tv.Utils;
import com.alsatro.tv.VideoDetailsCardPresenter;
import com.alsatro.tv.VideoDetailsListRow;
import com.alsatro.tv.VideoQueueManager;
import com.alsatro.tv.VideoTitlePresenter;
import com.alsatro.tv.analytics.ConvivaHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.conviva.sdk.ConvivaSdkConstants;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.analytics.AJPAnalyticsManager;
import net.telvavan.android.core.model.AJDataItem;

/**
 * PlaybackOverlayFragment - This class is responsible to manage all the fragment related stuff
 */
public class PlaybackOverlayFragment extends PlaybackSupportFragment implements Handler.Callback {
    /**
     * Passed to setBackgroundType in onCreate before the rows are built.
     */
    private static final int BACKGROUND_TYPE = PlaybackSupportFragment.BG_LIGHT;
    private static final String TAG = PlaybackOverlayFragment.class.getSimpleName();
    /**
     * Request code of the PendingIntent set as the session activity on every prepare; with
     * FLAG_UPDATE_CURRENT each prepare replaces the extras, so it reopens the item prepared last.
     */
    private static final int REQUEST_CODE_PLAY_FROM_HOME = 99;
    /**
     * Static, set from getActivity() in onCreate and again in onActivityCreated; the title row,
     * the queue row header and the session intent read it.
     */
    private static Context sContext;
    /**
     * Built in onCreate with the first item; setupRows takes the controls row and presenter from
     * it, and MediaControllerCallback asks it to refresh progress and metadata.
     */
    private PlaybackControlHelper mControlGlue;
    /**
     * Filled late: the controls row and the queue row are added by a runnable posted two seconds
     * after setupRows, so the adapter starts empty.
     */
    private ArrayObjectAdapter mRowsAdapter;
    private MediaSession mSession;
    private MediaController mMediaController;
    /**
     * Same object as mSelectedVideo after onCreate and after restartFragment. This one drives
     * progress saving, the queue lookup and the id checks in the player listeners.
     */
    private AJDataItem mCurrentItem;
    /**
     * Supplies the video URL, the session metadata and the title texts.
     */
    private AJDataItem mSelectedVideo;
    /**
     * Assigned from PlaybackOverlayActivity's static field in onActivityCreated and null before
     * that; the methods that check for null cover calls made earlier.
     */
    private EMVideoView mVideoView;
    /**
     * Both timers are replaced on each start, because a cancelled java.util.Timer cannot take new
     * tasks.
     */
    private Timer mVideoPlaybackTimer, convivaHelperTimer;
    /**
     * Created only when the queue row is added, so it stays null for the item with id
     * 6094474276001; skip next then finds no next item.
     */
    private VideoQueueManager mVideoQueueManager;
    private ArrayObjectAdapter mVideosRowAdapter;
    private AJDataItem mNextBundle;
    private String mEventFrom;
    /**
     * Set in onStart and in the prepared listener, giving the time from start to first prepare in
     * milliseconds.
     */
    private long timePointLoadingStart = 0,
            timePointLoadingComplete = 0;
    /**
     * -1 means no position saved. The code 28 handler stores the position here while playing, and
     * the one-shot prepared listener installed by the code 27 handler seeks to it and resets it.
     */
    private int durationBeforeInternetGone = -1;
    /**
     * Compared by identity, not by id, so the saved position is used only if mCurrentItem is still
     * the very same object.
     */
    private AJDataItem mSelectedItemBeforeInternetGone;
    private int mBundleIndex = 0;

    private static int MIN_WATCH_LEFT = 5000;// 5 Seconds After which Continue Watching property will removed from HomePage and video considered as watched as played till the end
    private static long MIN_WATCH_TIME = 60000;// 1 MINUTE. Less than this time, Video Will not save to Continue Watching Row and played from the beginning.
    /**
     * Registered on the activity's controller in onAttach and removed in onDetach.
     */
    private final MediaController.Callback mMediaControllerCallback = new MediaControllerCallback();
    /**
     * Three states: false right after a start() call, true once the prepared listener runs, null
     * after completion. The completion listener treats false as finishing before any prepare.
     */
    private Boolean onPreparedCalledAfterStart = null;
    /**
     * Set in onPause only when the video was playing; onResume reads it and then clears it.
     */
    private boolean mWasPlayingBeforePause = false;
    /**
     * Used only to post the delayed hideLoading from the prepared listener.
     */
    private SafeHandler<PlaybackOverlayFragment> mHandler = new SafeHandler<>(this);
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Marks the start of loading for the prepared listener's timing; errors from
            // super.onStart are caught and only printed.
            timePointLoadingStart = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code called when fragment initiated at the fist time
     *
     * @param savedInstanceState
     */
    int durationOfVideoAlreadyPlayedInPreviousActivity=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Registers getMessage as an Otto subscriber; onDestroy unregisters it.
        MainApplication.getBus().register(this);
        //: getting the activity context
        sContext = getActivity();

        // load selected video as current..
        if (getActivity().getIntent().hasExtra("selectedVideo")) {
            mCurrentItem = (AJDataItem) getActivity().getIntent().getSerializableExtra("selectedVideo");
        } else {
            mCurrentItem = (AJDataItem) getActivity().getIntent().getSerializableExtra("categoryItem");
        }

        // Start offset in milliseconds for the first prepare, default 0. The prepared listener
        // seeks to it once and then sets it to 0, so later items start from their own position.
        durationOfVideoAlreadyPlayedInPreviousActivity = getActivity().getIntent().getIntExtra("selectedVideoPlayedDuration",0);
        mSelectedVideo = mCurrentItem;
        //:  control helper class to manage all the controller helper stuff like play, next, previous etc..
        mControlGlue = new PlaybackControlHelper(sContext, this, mSelectedVideo);
        // to manage the background image for the fragment.. but we put the white background
        setBackgroundType(BACKGROUND_TYPE);
        // to manage the fading of controls when fragment gone..
        setFadingEnabled(true);
        // to manage the rows( on screen , like header, controller etc)
        setupRows();
        // Event will fire when these controls will clicked..
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {

                Log.i(TAG, "onItemClicked: " + item + " row " + row);

                // When offline, only event 29 is posted and playback is left untouched.
                if (!MainApplication.isOnline(getActivity())) {
                    AJPSystemBusEvent event = new AJPSystemBusEvent(29);
                    MainApplication.getBus().post(event);
                } else {
                    hideLoading();
                    if (item instanceof AJDataItem) {
                        AJDataItem clickedVideo = (AJDataItem) item;
                        // Only a positive position is stored, so an item whose player reports 0
                        // keeps its earlier resume point.
                        if (mVideoView.getCurrentPosition() > 0) {
                            mCurrentItem.setLastPlayed(mVideoView.getCurrentPosition());
                        }
                        mVideoView.stopPlayback();
                        // The session leaves STATE_PLAYING before event 10 is posted.
                        // restartFragment then calls playPause(true), which starts playback only
                        // when the state is not already playing.
                        setPlaybackState(PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM);
                        stopPlayBackTimer();
                        AJPSystemBusEvent event = new AJPSystemBusEvent(10);
                        event.setData(clickedVideo);
                        MainApplication.getBus().post(event);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video asks to stay visible behind and gets paused. Conviva hears of the
        // app going to the background only in that case.
        // PlaybackOverlayActivity calls onPause again once the video is paused, so the flag is only
        // set here and cleared in onResume.
        if (mVideoView.isPlaying()) {
            mWasPlayingBeforePause = true;
            // Keeps the activity eligible to stay visible behind others while the video is paused.
            getActivity().requestVisibleBehind(true);
            // Sets STATE_PAUSED, which onResume requires before it resumes playback.
            playPause(false);

            ConvivaHelper.reportAppBackgroundedToConviva();
        } else {
            getActivity().requestVisibleBehind(false);
        }
    }

    /**
     * Called when fragment attach to Controller Activity
     * PARAMS: Context
     */
    @Override
    public void onAttach(Context context) {
        // Both onAttach overloads do the same work; createMediaSession checks mSession for null,
        // so a second call reuses the one session.
        super.onAttach(context);
        Log.d(TAG, "onAttach");
        createMediaSession();
        // Reads back the controller that createMediaSession just set on the activity, so the
        // callback listens to this fragment's session.
        mMediaController = getActivity().getMediaController();
        mMediaController.registerCallback(mMediaControllerCallback);
    }

    /**
     * Called when fragment attach to Controller Activity
     * PARAMS: Controller Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
        createMediaSession();
        mMediaController = getActivity().getMediaController();
        mMediaController.registerCallback(mMediaControllerCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guards a detach that had no successful attach.
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
        }
    }

    /**
     * when fragment loading is completed(All Elements created and linked to fragment, actual implementation here(when all element created)
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            sContext = getActivity();
            Log.d(TAG, "onActivityCreated");
            // Must run before setVideoURI and setupPlayerCallbacks, which both use the view.
            mVideoView = PlaybackOverlayActivity.mVideoView;
            String url = mSelectedVideo.getMediaContent().getVideoUrl().getHdVideoUrl();
            mVideoView.setVideoURI(Uri.parse(url));
            // The Conviva session opens before playback starts, so the first metrics from the
            // timer and the listeners land in it.
            ConvivaHelper.createConvivaSession(ConvivaHelper.getContentMetadataFromAJDataItem(mSelectedVideo, false));
            startConvivaHelperTimer();
            // Listeners go in before playback starts, so the first prepare reaches them.
            setupPlayerCallbacks();
            // resume from the last played position if there is one
            if (mCurrentItem.getLastPlayed() != 0) {
                playPause(mCurrentItem.getLastPlayed());
            } else {
                playPause(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when fragment resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Run on every resume because restartFragment may have changed the item while the title
        // views still showed the old one.
        addUpdateTitleRow();
        //Auto play if video was playing previously
        if ( mVideoView != null && mWasPlayingBeforePause && getPlaybackState() == PlaybackState.STATE_PAUSED) {
            Log.d(TAG, "onResume Called and video was playing previously..");
            ConvivaHelper.reportAppForegroundedToConviva();
            playPause(true);
        }
        mWasPlayingBeforePause = false;
        // The time-label margins are set again on each resume.
        forceTimersLayoutsForArabic();
    }

    /**
     * Called when fragment is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Conviva and both timers stop before progress is stored, so no metric is sent while the
        // item is being written.
        ConvivaHelper.endConvivaSession();
        stopConvivaHelperTimer();
        stopPlayBackTimer();
        // Items marked as programs never touch the continue-watching list.
        if (!mCurrentItem.isProgram()) {
            // The end check uses the player position at leaving. Example: duration 120000 ms and
            // last played 116000 ms leave 4000 ms, which is within MIN_WATCH_LEFT (5000), so the
            // entry is removed.
            mCurrentItem.setLastPlayed(mVideoView.getCurrentPosition());// update progress till destroy
            if (mCurrentItem.getMediaContent().getDuration() - mCurrentItem.getLastPlayed() <= MIN_WATCH_LEFT) {// watched till the end
                removeProgress(mCurrentItem.getGuidId());
            } else {// did not complete video yet..
                if(mCurrentItem.getLastPlayed() >= MIN_WATCH_TIME){// only save to continue watching more than 60Seconds
                    saveProgress(mCurrentItem);
                }
            }
        }
        try {
            // The session is released last and the bus unregistered in the same try, so a failure
            // here does not skip the progress handling above.
            if (mSession != null) {
                mSession.setActive(false);
                mSession.release();
            }
            MainApplication.getBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored continue-watching list, drops any entry with the same guid, appends the
     * item and writes the list back, so the item ends up last: saving A into [A, B] gives [B, A].
     * A missing list becomes a one-item list. A zero duration skips storage, but the reload event
     * is posted in every case.
     */
    private void saveProgress(AJDataItem item) {
        // save data to storage - in progress, so mark this video as in progress
        if (item.getMediaContent().getDuration() != 0) {
            StorageUtils sUtils = new StorageUtils(getActivity());
            ArrayList<AJDataItem> continueWatchingList = sUtils.getListObject(StorageUtils.CONTINUE_WATCHING_KEY, AJDataItem.class);
            if (continueWatchingList != null) {
                if (StorageUtils.checkExist(item.getGuidId(), continueWatchingList)) {
                    continueWatchingList.remove(continueWatchingList.get(StorageUtils.getIndexById(item.getGuidId(), continueWatchingList)));
                }
                continueWatchingList.add(item);
                sUtils.putListObject(StorageUtils.CONTINUE_WATCHING_KEY, continueWatchingList);
            } else {
                ArrayList<AJDataItem> newContinueWatchingList = new ArrayList<>();
                newContinueWatchingList.add(item);
                sUtils.putListObject(StorageUtils.CONTINUE_WATCHING_KEY, newContinueWatchingList);
            }
        }
        MainApplication.getBus().post(new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_RELOAD_CW));
    }

    /**
     * Writes the list back and posts the reload event only when an entry with this guid was found
     * and removed.
     */
    private void removeProgress(String id) {
        StorageUtils sUtils = new StorageUtils(getActivity());
        ArrayList<AJDataItem> continueWatchingList = sUtils.getListObject(StorageUtils.CONTINUE_WATCHING_KEY, AJDataItem.class);
        if (StorageUtils.checkExist(id, continueWatchingList)) {
            continueWatchingList.remove(continueWatchingList.get(StorageUtils.getIndexById(id, continueWatchingList)));
            sUtils.putListObject(StorageUtils.CONTINUE_WATCHING_KEY, continueWatchingList);
            MainApplication.getBus().post(new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_RELOAD_CW));
        }
    }

    /**
     * to create the media session and the media controller linked to it
     */
    private void createMediaSession() {
        // One session per fragment instance. The flags route media buttons and transport controls
        // to MediaSessionCallback, and the controller built from its token is set on the activity,
        // which is where getPlaybackState reads the state back.
        if (mSession == null) {
            mSession = new MediaSession(getActivity(), TAG);
            mSession.setCallback(new MediaSessionCallback());
            mSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mSession.setActive(true);
            getActivity().setMediaController(new MediaController(getActivity(), mSession.getSessionToken()));
            // The player is not assigned yet, so getCurrentPosition reports 0 for this first
            // state.
            setPlaybackState(PlaybackState.STATE_NONE);
        }
    }

    /**
     * to create all rows and adapters that contain all the rows for the fragment
     */
    private void setupRows() {
        try {
            //: creating controller glue and manage all the control row
            mControlGlue.onCreateControlsRowAndPresenter();
            //: Control and Play Presenter
            PlaybackControlsRowPresenter controlsRowPresenter = (PlaybackControlsRowPresenter) mControlGlue.getPlaybackRowPresenter();
            //: Control and Play Row
            PlaybackControlsRow controlsRow = mControlGlue.getControlsRow();
            //: setting control color background color
            controlsRowPresenter.setBackgroundColor(getResources().getColor(R.color.browse_fragment_bg));
            //: setting control color progressbar color
            controlsRowPresenter.setProgressColor(getResources().getColor(R.color.aljazeera_color));

            ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
            classPresenterSelector.addClassPresenter(ListRow.class, new VideoTitlePresenter());
            classPresenterSelector.addClassPresenter(PlaybackControlsRow.class, controlsRowPresenter);
            classPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());

            // VideoDetailsListRow gets its own ListRowPresenter with the shadow turned off.
            ListRowPresenter lrp = new ListRowPresenter();
            lrp.setShadowEnabled(false);
            classPresenterSelector.addClassPresenter(VideoDetailsListRow.class, lrp);

            // The adapter is attached while still empty; addControlsAndQueRow fills it after its
            // delay, and updatePlaybackRow only notifies position 0.
            mRowsAdapter = new ArrayObjectAdapter(classPresenterSelector);
            addControlsAndQueRow(controlsRow);
            updatePlaybackRow();
            setAdapter(mRowsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addControlsAndQueRow(final PlaybackControlsRow row) {
        try {
            // new Handler() binds to the calling thread's looper, which is the one running
            // onCreate; the row is added two seconds later, after the fragment's views exist.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mRowsAdapter.add(row);
                    // The item with id 6094474276001 gets only the controls row and no queue row.
                    if (!"6094474276001".equalsIgnoreCase(mSelectedVideo.getGuidId())) {// in case its not a live video, live video wont have things from Contained Program
                        addVideosQueueRow();
                    }

                    // A further 100 ms lets the controls row lay out before its time labels get
                    // their margins.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            forceTimersLayoutsForArabic();
                        }
                    }, 100);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addUpdateTitleRow() {
        try {
            TextView videoTitleText = (TextView) getActivity().findViewById(R.id.video_title_text);
            TextView publishDateText = (TextView) getActivity().findViewById(R.id.publish_date_text);

            // Returns quietly when the title view is not in the activity layout.
            if (videoTitleText == null)
                return;

            videoTitleText.setText(mSelectedVideo.getItemTitle());
            if (mSelectedVideo.getReleaseDate() != null) {
                try {
                    // Parses the release date into milliseconds and formats it; a parse failure
                    // falls back to the raw date string, and a null date shows the
                    // live_broadcast_string resource.
                    publishDateText.setText(DateStringUtils.getFormattedDateForNewsGrid(sContext, Utils.convertDateTimeIntoMillis(mSelectedVideo.getReleaseDate())));

                } catch (Exception e) {
                    publishDateText.setText(mSelectedVideo.getReleaseDate());
                    e.printStackTrace();
                }
            } else {
                publishDateText.setText(R.string.live_broadcast_string);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDetailsOverviewRow() {
        ArrayObjectAdapter detailsRowAdapter = new ArrayObjectAdapter(new VideoDetailsCardPresenter(sContext));
        detailsRowAdapter.add(mSelectedVideo);

        VideoDetailsListRow detailsListRow = new VideoDetailsListRow(null, detailsRowAdapter);
        mRowsAdapter.add(detailsListRow);
    }

    private void addVideosQueueRow() {
        // A new manager each call, filled from mCurrentItem; onSkipToNext and onSkipToPrevious ask
        // it for neighbours.
        mVideoQueueManager = new VideoQueueManager();
        //Set items to que rows
        List<AJDataItem> mLoadedEBundles = mVideoQueueManager.getVideoItems(mCurrentItem);

        //Create row
        FragmentActivity context = getActivity();
        AlJazeeraCardPresenter alJazeeraVideoCardPresenter = new AlJazeeraCardPresenter(context);
        mVideosRowAdapter = new ArrayObjectAdapter(alJazeeraVideoCardPresenter);
        if (mLoadedEBundles != null) {
            // A null list still adds the row, only empty.
            mVideosRowAdapter.addAll(0, mLoadedEBundles);
        }

        // The more_from string is followed by the group name, or by the category name when the
        // group name is null.
        String headerTitle = mCurrentItem.getGroupName() != null ? sContext.getString(R.string.more_from) + mCurrentItem.getGroupName() : sContext.getString(R.string.more_from) + mCurrentItem.getItemCategoryName();
        HeaderItem queBundleHeader = new HeaderItem(0, headerTitle);
        mRowsAdapter.add(new ListRow(queBundleHeader, mVideosRowAdapter));
    }

    /**
     * List All events / Messages related to PlayBack Class
     */
    @Subscribe
    public void getMessage(final AJPSystemBusEvent message) {
        if(message.getEventCode() == AJPSystemBusEvent.EVENT_CODE_SEEK_POSITION){
            mVideoView.seekTo((int) mCurrentItem.getLastPlayed());
        }
        if (message.getEventCode() == 20) {
            try {
                if (!mSelectedVideo.getGuidId().equalsIgnoreCase("6094474276001")) {// to make sure its not live stream
                    // The previous state is saved, the fast-forward state is shown while seeking,
                    // then restored; tickle shows the controls again. Example: position 55000 asks
                    // for 65000, clamped to the duration by setPosition.
                    int state = getPlaybackState();
                    setPlaybackState(PlaybackState.STATE_FAST_FORWARDING);
                    setPosition(mVideoView.getCurrentPosition() + 10 * 1000);
                    setPlaybackState(state);// restoring to original state
                    tickle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.getEventCode() == 21) {
            try {
                if (!mSelectedVideo.getGuidId().equalsIgnoreCase("6094474276001")) {
                    int state = getPlaybackState();
                    setPlaybackState(PlaybackState.STATE_REWINDING);
                    // Same as the forward case but 10 s back; setPosition turns a negative target
                    // into 0.
                    setPosition(mVideoView.getCurrentPosition() - 10 * 1000);
                    setPlaybackState(state);// restoring to original state
                    tickle();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (message.getEventCode() == 27) {
            if (mVideoView != null) {
                // Acts only in STATE_ERROR, which the code 28 handler sets; in any other state the
                // event does nothing.
                if(getPlaybackState() == PlaybackState.STATE_ERROR) {
                    // This replaces the prepared listener installed by setupPlayerCallbacks for
                    // the next prepare only; after it runs, setupPlayerCallbacks installs the
                    // original listener again for later prepares.
                    mVideoView.setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared() {
                            // Seeks only when a position was saved and the same item object is
                            // still current, and never for id 6094474276001.
                            if (durationBeforeInternetGone != -1) {
                                if (mCurrentItem != null) {
                                    if (mSelectedItemBeforeInternetGone != null && mSelectedItemBeforeInternetGone == mCurrentItem) {
                                        if (!mCurrentItem.getGuidId().equalsIgnoreCase("6094474276001")) {
                                            mVideoView.seekTo(durationBeforeInternetGone);
                                            durationBeforeInternetGone = -1;
                                        }
                                    }
                                }
                            }
                            setupPlayerCallbacks();
                        }
                    });
                    hideLoading();
                    // Reloads the URL of mSelectedVideo and starts it; coming from STATE_ERROR,
                    // playPause(true) takes the start branch.
                    String url = mSelectedVideo.getMediaContent().getVideoUrl().getHdVideoUrl();
                    mVideoView.setVideoURI(Uri.parse(url));
                    playPause(true);
                    ((PlaybackOverlayActivity) getActivity()).hideErrorMessage();
                }
            }
        } else if (message.getEventCode() == 28) {
            Toast.makeText(getActivity(), getString(R.string.internetConnectionError), Toast.LENGTH_LONG).show();
            ((PlaybackOverlayActivity) getActivity()).showErrorMessage(getString(R.string.internetConnectionError));
            if (mVideoView != null) {
                if (mVideoView.isPlaying()) {
                    // The position is saved and the error state set only while playing; a paused
                    // video keeps its state, so a later code 27 event will not reload it.
                    durationBeforeInternetGone = mVideoView.getCurrentPosition();
                    mSelectedItemBeforeInternetGone = mCurrentItem;
                    mVideoView.stopPlayback();
                    setPlaybackState(PlaybackState.STATE_ERROR);
                }
            }
        } else if (message.getEventCode() == 10) {
            // The event data is cast to AJDataItem and handed to restartFragment.
            restartFragment((AJDataItem) message.getData());
        }
    }

    /**
     * Switches item inside the same fragment and video view. It ends the current Conviva session
     * and timer, rewrites the intent, stores or clears the outgoing item's progress, swaps both
     * item fields, loads the new URL, opens a new Conviva session, starts playback and refreshes
     * metadata and title. The loading view shown at the end is hidden by the prepared listener.
     */
    private void restartFragment(AJDataItem selectedEBundle) {
        try {
            ConvivaHelper.endConvivaSession();
            stopConvivaHelperTimer();

            if (selectedEBundle == null) {
                // A null item finishes the activity through goHome.
                goHome();
            }

            // The activity intent is replaced so later reads of "selectedVideo" see the new item.
            // mCurrentItem follows too, so onDestroy and the completion handler act on this item.
            VideoQueueManager.setCurrentIndex(selectedEBundle);
            PlaybackOverlayActivity activity = (PlaybackOverlayActivity) getActivity();
            Intent intent = new Intent(getActivity(), PlaybackOverlayActivity.class);
            intent.putExtra("selectedVideo", selectedEBundle);
            activity.setIntent(intent);
            // Flag kept on the application object.
            MainApplication.isActivityRecreated = true;
            if (selectedEBundle != null) {
                // Skipped when the new item is the same object or the outgoing item is a program.
                if (mCurrentItem != null && mCurrentItem != selectedEBundle && !mCurrentItem.isProgram()) {
                    if (mVideoView.getCurrentPosition() > 0) {
                        mCurrentItem.setLastPlayed(mVideoView.getCurrentPosition());
                    }
                    // Same limits as onDestroy. Example: duration 600000 and lastPlayed 30000
                    // leave 570000, more than 5000, and 30000 is under 60000, so the list is left
                    // unchanged.
                    if (mCurrentItem.getMediaContent().getDuration() - mCurrentItem.getLastPlayed() <= MIN_WATCH_LEFT) {
                        removeProgress(mCurrentItem.getGuidId());
                    } else if (mCurrentItem.getLastPlayed() >= MIN_WATCH_TIME) {
                        saveProgress(mCurrentItem);
                    }
                }
                mSelectedVideo = selectedEBundle;
                mCurrentItem = selectedEBundle;
                String url = mSelectedVideo.getMediaContent().getVideoUrl().getHdVideoUrl();
                mVideoView.setVideoURI(Uri.parse(url));
                ConvivaHelper.createConvivaSession(ConvivaHelper.getContentMetadataFromAJDataItem(mSelectedVideo, false));
                startConvivaHelperTimer();
                // Each poster of event 10 in this class first moves the session out of
                // STATE_PLAYING, so this call starts the new item instead of pausing it.
                playPause(true);
                updateMetadata(selectedEBundle);
                addUpdateTitleRow();
            }
            showLoading();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadMemoryDetails(){
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Debug.MemoryInfo reports kilobytes, so dividing by 1024 gives megabytes; 204800 KB logs
        // as 200.00 MB.
        Log.d("MemoryCondition", String.format("Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                memoryInfo.getTotalPss() / 1024.0,
                memoryInfo.getTotalPrivateDirty() / 1024.0,
                memoryInfo.getTotalSharedDirty() / 1024.0));
    }

    /**
     * to update the controller row( when playback stuff changed like pause play etc
     */
    private void updatePlaybackRow() {
        // Notify playback row data changed
        mRowsAdapter.notifyArrayItemRangeChanged(0, 1);
    }

    /**
     * Callback for Help manage all the Event Throred by controller called to manage external stuff like hiding the view etc
     */
    private void setupPlayerCallbacks() {

        //loading when Exo Video
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {

                try {
                    timePointLoadingComplete = System.currentTimeMillis();
                    Log.d(TAG, "loading completed");

                    // Metadata goes to the session once the player is ready, which reaches the
                    // controls through onMetadataChanged.
                    updateMetadata(mSelectedVideo);//: Update metadata

                    // The session activity reopens PlaybackOverlayActivity with the item just
                    // prepared.
                    Intent intent = new Intent(sContext, PlaybackOverlayActivity.class);
                    intent.putExtra("selectedVideo", mSelectedVideo);
                    PendingIntent pi = PendingIntent.getActivity(getActivity(), REQUEST_CODE_PLAY_FROM_HOME, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    mSession.setSessionActivity(pi);
                    long delay = Math.max(1000, timePointLoadingComplete - timePointLoadingStart);

                    // Loading is hidden a fixed two seconds after prepare, through the
                    // SafeHandler.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                hideLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, (2 * 1000));

                    // The offset from the previous activity is applied once, between Conviva seek
                    // start and end metrics, and skipped for id 6094474276001.
                    if (!mCurrentItem.getGuidId().equalsIgnoreCase("6094474276001")) {// this is not a live stream
                        if(durationOfVideoAlreadyPlayedInPreviousActivity != 0){
                            ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_started", durationOfVideoAlreadyPlayedInPreviousActivity);
                            mVideoView.seekTo(durationOfVideoAlreadyPlayedInPreviousActivity);
                            ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_ended");
                            durationOfVideoAlreadyPlayedInPreviousActivity = 0;
                        }
                    }
                    // Marks that a prepare followed the last start() call, which the completion
                    // listener checks.
                    onPreparedCalledAfterStart = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError() {
                ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackError("Fatal error occurred", ConvivaSdkConstants.ErrorSeverity.FATAL);
                Log.e(TAG, "OnErrorListener() called - Fatal error occurred");
                return false;//: we want to show default Exo error message
            }
        });

        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // !!!Debug hack!!! - To check if we reported fatal error to respective methods or not!
                if (onPreparedCalledAfterStart != null && !onPreparedCalledAfterStart) {
                    ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackError("Some internal error occurred while auto playing next video", ConvivaSdkConstants.ErrorSeverity.FATAL);
                    Log.e(TAG, "OnCompletionListener called immediately after start(), so reporting Fatal Error to Conviva");
                }
                // Paused state and a closed Conviva session come first; the skip command then goes
                // through the session to onSkipToNext, which posts event 10 so restartFragment can
                // open the next session.
                setPlaybackState(PlaybackState.STATE_PAUSED);
                mEventFrom = "auto_load";
                ConvivaHelper.endConvivaSession();
                stopConvivaHelperTimer();
                mMediaController.getTransportControls().skipToNext();
                // Clears the continue-watching entry for mCurrentItem and resets the start marker
                // to null.
                removeProgress(mCurrentItem.getGuidId());
                onPreparedCalledAfterStart = null;
            }
        });

        mVideoView.setOnSeekCompletionListener(new OnSeekCompletionListener() {
            @Override
            public void onSeekComplete() {
                // Every finished seek sends a Conviva seek-ended metric.
                ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_ended");
            }
        });

    }

    /**
     * Loading visibility is driven only through bus events: this posts code 17, and posting errors
     * are caught.
     */
    private void hideLoading() {
        try {
            AJPSystemBusEvent event = new AJPSystemBusEvent(17);
            MainApplication.getBus().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoading() {
        // Paired with hideLoading; restartFragment shows loading and the prepared listener hides
        // it two seconds after prepare.
        AJPSystemBusEvent event = new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_SHOW_PLAYBACK_LOADING);
        MainApplication.getBus().post(event);
    }
    private void forceTimersLayoutsForArabic(){
        try {
            // Sets 16 px margins on the controls' current_time and total_time labels. If the views
            // are missing or not in a FrameLayout, the exception is caught and the margins stay
            // unchanged.
            FrameLayout.LayoutParams currentTimeParams = (FrameLayout.LayoutParams) this.getView().findViewById(R.id.current_time).getLayoutParams();
            currentTimeParams.setMarginEnd(16);
            this.getView().findViewById(R.id.current_time).setLayoutParams(currentTimeParams);

            FrameLayout.LayoutParams totalTimeParams = (FrameLayout.LayoutParams) this.getView().findViewById(R.id.total_time).getLayoutParams();
            totalTimeParams.setMarginStart(16);
            this.getView().findViewById(R.id.total_time).setLayoutParams(totalTimeParams);
        }catch(Exception e){e.printStackTrace();}
    }
    /**
     * Clamps into the media range before seeking. Example: duration 120000 with 125000 seeks to
     * 120000, and -3000 seeks to 0.
     */
    private void setPosition(int position) {//ms
        if (position > mVideoView.getDuration()) {
            mVideoView.seekTo(mVideoView.getDuration());
        } else if (position < 0) {
            mVideoView.seekTo(0);
        } else {
            mVideoView.seekTo(position);
        }
    }

    /////////////Utility functions///////////////////////
    private void goHome() {
        // getActivity() is null once the fragment is detached, so nothing is finished then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * With a null view only STATE_NONE is set. The else branch also catches doPlay true while the
     * state is already PLAYING, so that call pauses instead of starting.
     */
    private void playPause(boolean doPlay) {
        if (mVideoView == null) {
            setPlaybackState(PlaybackState.STATE_NONE);
            return;
        }

        try {
            if (doPlay && getPlaybackState() != PlaybackState.STATE_PLAYING) {//doPlay is TRUE, Set Play On Media
                mVideoView.start();
                // Cleared until the prepared listener sets it to true.
                onPreparedCalledAfterStart = false;
                setPlaybackState(PlaybackState.STATE_PLAYING);
                ((PlaybackOverlayActivity) getActivity()).setIsPaused(false);
                ((PlaybackOverlayActivity) getActivity()).startFadeTimer();
                // The engagement timer runs only while playing; the pause branch cancels it.
                startPlayBackTimer();
            } else {
                // doPlay is FALSE, Set Pause On Media
                mVideoView.pause();
                setPlaybackState(PlaybackState.STATE_PAUSED);
                ((PlaybackOverlayActivity) getActivity()).setIsPaused(true);
                ((PlaybackOverlayActivity) getActivity()).unHideTitleTextsPersist();
                stopPlayBackTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike playPause(boolean), starts without checking the current state. A zero seekTo does
     * nothing, not even start.
     */
    private void playPause(long seekTo) {
        if (mVideoView == null) {
            setPlaybackState(PlaybackState.STATE_NONE);
            stopPlayBackTimer();
            return;
        }
        if (seekTo != 0) {
            // The long position is narrowed to int for the player's seekTo.
            int seekToMs = (int) seekTo;
            try {
                mVideoView.seekTo(seekToMs);
                mVideoView.start();
                onPreparedCalledAfterStart = false;
                setPlaybackState(PlaybackState.STATE_PLAYING);
                ((PlaybackOverlayActivity) getActivity()).setIsPaused(false);
                ((PlaybackOverlayActivity) getActivity()).startFadeTimer();
                startPlayBackTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ////////////Handle metadata////////////////
    public void updateMetadata(AJDataItem selectedEBundle) {
        try {
            // The builder is final because the Glide callback keeps adding to it after this method
            // returns.
            final MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();

            String title = selectedEBundle.getItemTitle();
            final String artUrl = selectedEBundle.getMediaContent().getThumbnail();

            // To provide most control over how an item is displayed set the
            // display fields in the metadata
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, title);

            // And at minimum the title for legacy support
            if (getActivity() != null) {
                // Title and icon are set only while attached; a null thumbnail URL is replaced by
                // the app_logo drawable resource URI.
                metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, title);
                metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, artUrl);
                if (artUrl == null && getActivity() != null) {
                    metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, "android.resource://" + getActivity().getPackageName() + "/" + R.drawable.app_logo);
                }

                // Session metadata is set only when Glide delivers the 500x500 bitmap; until then
                // the session keeps its previous metadata.
                Glide.with(getContext()).load(artUrl).asBitmap().into(new SimpleTarget<Bitmap>(500, 500) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                        // Update the metadata now that we have the art
                        metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);
                        mSession.setMetadata(metadataBuilder.build());
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught; other exceptions reach the caller.
            e.printStackTrace();
        }
    }

    //////////Handle For Media Session PlayBack State in Android
    private void setPlaybackState(int state) {
        try {
            // Position comes from the player (0 while the view is null) at speed 1.0; publishing
            // to the session triggers MediaControllerCallback.onPlaybackStateChanged.
            long position = getCurrentPosition();
            PlaybackState.Builder stateBuilder = new PlaybackState.Builder().setActions(getAvailableActions(state));
            stateBuilder.setState(state, position, 1.0f);
            // Exceptions, including a missing session, are caught and printed, so the state is not
            // updated in that case.
            mSession.setPlaybackState(stateBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the state back through the activity's controller, so it shows the last value this
     * fragment published; detached or no state yet gives 0, which equals STATE_NONE.
     */
    private int getPlaybackState() {

        int state = 0;// PlaybackState.STATE_NONE

        if (getActivity() != null) {
            PlaybackState psc = getActivity().getMediaController().getPlaybackState();
            if (psc != null) {// can happen in initialization
                state = psc.getState();
            }
        }

        return state;
    }

    /**
     * Returns the player's buffer percentage, or 0 with no view.
     */
    public int getBufferedPosition() {
        int percent = 0;
        if (mVideoView != null) {
            percent = mVideoView.getBufferPercentage();
        }
        return percent;
    }

    public int getCurrentPosition() {
        int position = 0;
        if (mVideoView != null) {
            position = mVideoView.getCurrentPosition();
        }
        return position;
    }

    //////////////Track playback status
    private void startPlayBackTimer() {
        if (mVideoPlaybackTimer != null) {
            mVideoPlaybackTimer.cancel();
        }
        mVideoPlaybackTimer = new Timer();
        mVideoPlaybackTimer.schedule(new PlaybackAnalyticsTask(), 10 * 1000, 10 * 1000);
    }

    /**
     * The first Conviva report waits twice the configured interval, then repeats at that interval.
     */
    private void startConvivaHelperTimer(){
        if(convivaHelperTimer != null){
            convivaHelperTimer.cancel();
        }
        convivaHelperTimer = new Timer();
        convivaHelperTimer.schedule(new reportConvivaPlaybackMetricsTask(), (ConvivaHelper.INTERVAL_REPORT_CONVIVA_METRICS_IN_MILLI * 2), ConvivaHelper.INTERVAL_REPORT_CONVIVA_METRICS_IN_MILLI);
    }

    /**
     * Cancels only; the cancelled Timer stays in the field until startPlayBackTimer replaces it.
     */
    private void stopPlayBackTimer() {
        if (mVideoPlaybackTimer != null) {
            mVideoPlaybackTimer.cancel();
        }
    }

    private void stopConvivaHelperTimer(){
        if (convivaHelperTimer != null) {
            convivaHelperTimer.cancel();
        }
    }
    //////////////////Playback status task

    private class PlaybackAnalyticsTask extends TimerTask {
        @Override
        public void run() {
            AJPAnalyticsManager.trackVideoEngagement(mCurrentItem.getBCVideoID(), // id
                    mCurrentItem.getItemTitle(), // title
                    mCurrentItem.getMediaContent().getVideoUrl().getSdVideoUrl(), // url
                    mCurrentItem.getMediaContent().getDuration(),  // duration
                    false, // is_complete
                    mVideoView.getCurrentPosition()); // playback_time
        }
    }

    /**
     * Sends position, buffer percentage and duration to ConvivaHelper on each tick, and skips the
     * tick while the view is null.
     */
    private class reportConvivaPlaybackMetricsTask extends TimerTask{
        @Override
        public void run() {
            Log.d(TAG, "mVideoView instance is available - " + (mVideoView != null));
            if(mVideoView != null){
                ConvivaHelper.evaluatePlayerState(mVideoView.getCurrentPosition(),mVideoView.getBufferPercentage(),mVideoView.getDuration());
            }
        }
    }
    /////////////////Media Session Callback///////////////
    private class MediaSessionCallback extends MediaSession.Callback {

        @Override
        public void onPlay() {
            // From STATE_PLAYING this takes playPause's pause branch; from any other state it
            // starts.
            playPause(true);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            final Bundle args = new Bundle();
        }

        @Override
        public void onPause() {
            playPause(false);
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onSkipToNext() {
            // The item with id 6094474276001 ignores skip; when no next item exists, the activity
            // is finished through goHome.
            if (mCurrentItem != null && !mCurrentItem.getGuidId().equalsIgnoreCase("6094474276001")) {
                setPlaybackState(PlaybackState.STATE_FAST_FORWARDING);
                mEventFrom = "skip_next";
                //if its live stream there wont be next in q, so don't skip
                AJDataItem nextBundle = null;
                if (mVideoQueueManager != null) {
                    nextBundle = mVideoQueueManager.getNextVideo();
                }
                if (nextBundle != null) {
                    AJPSystemBusEvent event = new AJPSystemBusEvent(10);
                    event.setData(nextBundle);
                    MainApplication.getBus().post(event);
                    Log.d(TAG, "next video: " + nextBundle.getItemTitle());
                } else {
                    goHome();
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (mCurrentItem != null && !mCurrentItem.getGuidId().equalsIgnoreCase("6094474276001")) {
                // With no previous item nothing happens, unlike skip next.
                setPlaybackState(PlaybackState.STATE_SKIPPING_TO_PREVIOUS);
                mEventFrom = "skip_previous";
                //if its live stream there wont be next in q
                AJDataItem previousEBundle = mVideoQueueManager != null ? mVideoQueueManager.getPreviousVideo() : null;
                if (previousEBundle != null) {
                    Log.d(TAG, "next video: " + previousEBundle.getItemTitle());
                    AJPSystemBusEvent event = new AJPSystemBusEvent(10);
                    event.setData(previousEBundle);
                    MainApplication.getBus().post(event);
                    Log.d(TAG, "onSkipToPrevious: " + previousEBundle.toString() + "currentVideo" + mSelectedVideo.toString());
                }
            }
        }

        @Override
        public void onFastForward() {
            // Reports a Conviva seek to the target, seeks with clamping and restores the saved
            // state; unlike bus code 20 it neither excludes id 6094474276001 nor calls tickle.
            ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_started", mVideoView.getCurrentPosition() + (10 * 1000));
            int state = getPlaybackState();
            setPlaybackState(PlaybackState.STATE_FAST_FORWARDING);
            setPosition(mVideoView.getCurrentPosition() + (10 * 1000));
            ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_ended");
            setPlaybackState(state);// restoring to original state
        }

        @Override
        public void onRewind() {
            // Same sequence 10 s back; setPosition clamps a negative target to 0.
            ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_started", mVideoView.getCurrentPosition() - (10 * 1000));
            int state = getPlaybackState();
            setPlaybackState(PlaybackState.STATE_REWINDING);
            setPosition(mVideoView.getCurrentPosition() - (10 * 1000));
            ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_ended");
            setPlaybackState(state);// restoring to original state

        }

        @Override
        public void onSeekTo(long position) {
            // The long position is cast to int and clamped by setPosition.
            ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_started", position);
            setPosition((int) position);
            ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_seek_ended");
        }
    }

    /**
     * Turns session states into Conviva reports: playing and paused set the is-playing flag,
     * paused and stopped send a player state, error sends a fatal error.
     */
    private class MediaControllerCallback extends MediaController.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            Log.d(TAG, "Playback state changed: " + state.getState());

            int currentPlaybackState = state.getState();
            if(currentPlaybackState == PlaybackState.STATE_PLAYING){
                ConvivaHelper.updateIsPlayingField(true);
            } else if(currentPlaybackState == PlaybackState.STATE_PAUSED){
                ConvivaHelper.updateIsPlayingField(false);
                ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.PAUSED);
            } else if(currentPlaybackState == PlaybackState.STATE_ERROR){
                // String.valueOf turns a null error message into the text "null".
                ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackError(String.valueOf(state.getErrorMessage()), ConvivaSdkConstants.ErrorSeverity.FATAL);
            } else if(currentPlaybackState == PlaybackState.STATE_STOPPED){
                ConvivaHelper.getConvivaVideoAnalyticsInstance().reportPlaybackMetric("Conviva.playback_state", ConvivaSdkConstants.PlayerState.STOPPED);
            }

            // Any state but STATE_NONE refreshes the controls progress.
            if (state.getState() != PlaybackState.STATE_NONE) {
                mControlGlue.updateProgress();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            // Metadata from updateMetadata reaches the glue here, then the controls row is
            // redrawn.
            mControlGlue.onMetadataChanged();
            updatePlaybackRow();
        }
    }

    private long getAvailableActions(int state) {
        // The mask is built from constants only, so every state advertises the same six actions.
        long actions = PlaybackState.ACTION_PLAY
                | PlaybackState.ACTION_PAUSE
                | PlaybackState.ACTION_SKIP_TO_NEXT
                | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackState.ACTION_PLAY_FROM_SEARCH;
        return actions;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so the fragment handles none itself.
        return false;
    }

}
