/*
 * Bridges the Leanback playback controls row to the hosting activity's MediaController. Button
 * clicks and play, pause and skip calls go to its transport controls, while the glue's state
 * queries are answered from the AJDataItem and a locally tracked speed. The fragment is held only
 * weakly and supplies the current and buffered positions and the view width used to pace updates.
 * Progress runs as a chain: enableProgressUpdating posts a ProgressbarRunnable on the handler,
 * each run writes positions into the controls row and calls updateProgress to schedule the next,
 * and the chain stops once the position reaches a known duration.
 */
package com.alsatro.tv.PlayBack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.session.MediaController;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.leanback.media.PlaybackControlGlue;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;

import com.alsatro.tv.SafeHandler;

import java.lang.ref.WeakReference;

import net.telvavan.android.core.model.AJDataItem;

public  class PlaybackControlHelper extends PlaybackControlGlue implements Handler.Callback{

    /**
     * Lower bound in milliseconds on the refresh period computed in getUpdatePeriod;
     * DEFAULT_UPDATE_PERIOD applies when no period can be derived.
     */
    private static final int UPDATE_PERIOD= 16;

    /**
     * A single seek speed handed to the glue's constructor; dispatchAction sends fast forward and
     * rewind clicks to the transport controls rather than stepping through these speeds.
     */
    private static final int[] SEEK_SPEEDS = {2};
    private  static final int DEFAULT_UPDATE_PERIOD = 500;


    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private Runnable mUpdateProgressRunnable;
    /**
     * Every progress runnable is posted on this handler, so removing callbacks from it stops the
     * chain.
     */
    private Handler mProgressBarHandler = new SafeHandler<>(this);
    /**
     * Held weakly so the glue does not keep the fragment reachable; the fragment must still be
     * alive whenever positions or its view are read through it.
     */
    private WeakReference<PlaybackOverlayFragment> mFragment;
    private MediaController.TransportControls mTransportControls;
    private AJDataItem mMediaInfo;
    private String mMediaID = "-1";
    private int mSpeed;
    private boolean mIsPlaying;
    Drawable mMediaArt;

    /**
     * The fragment must already be attached to an activity whose MediaController is set, because
     * the transport controls are fetched once here and reused for every command. Playback is
     * assumed to be running, so speed starts at 1; with no media item the id stays "-1".
     */
    public PlaybackControlHelper(Context context, PlaybackOverlayFragment fragment, AJDataItem mediaInfo) {

        super(context, SEEK_SPEEDS);
        mFragment = new WeakReference<PlaybackOverlayFragment>(fragment);
        mMediaInfo = mediaInfo;
        mTransportControls = mFragment.get().getActivity().getMediaController().getTransportControls();
        mIsPlaying = true;
        mSpeed = 1;
        if ( mMediaInfo  != null)
            mMediaID = mMediaInfo.getGuidId();
    }

    /**
     * Installs a fresh controls row and a custom presenter that routes key events from the bound
     * row view to this glue and sends action clicks to dispatchAction instead of the glue's
     * default handling.
     */
    @Override
    protected void onCreateControlsRowAndPresenter() {
        // Create a new ControlsRow, since we are not going to use the default one.
        setControlsRow(new PlaybackControlsRow(this));

        // Create a PlaybackControlsRowPresenter. The one passed to parent does not allow us to
        // override the key handling so we will create it ourselves to do so.


        PlaybackControlsRowPresenter presenter = new PlaybackControlsRowPresenter() {
            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {

                super.onBindRowViewHolder(vh, item);

                vh.setOnKeyListener(PlaybackControlHelper.this);
            }

            @Override
            protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
                super.onUnbindRowViewHolder(vh);
                // Clearing the listener on unbind keeps a recycled view holder from forwarding
                // keys to this glue.
                vh.setOnKeyListener(null);
            }
        };

        // Create a secondary actions adapter.
        ArrayObjectAdapter secondaryActionsAdapter = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        // The row gets an empty secondary adapter, so no secondary buttons show unless some are
        // added to it.
        getControlsRow().setSecondaryActionsAdapter(secondaryActionsAdapter);

        // lookup returns null for a key with no action in the primary adapter, as when
        // getSupportedActions leaves fast forward and rewind out; dispatchAction then never
        // matches them.
        mFastForwardAction = (PlaybackControlsRow.FastForwardAction) getPrimaryActionsAdapter().lookup(PlaybackControlGlue.ACTION_FAST_FORWARD);
        mRewindAction = (PlaybackControlsRow.RewindAction) getPrimaryActionsAdapter().lookup(PlaybackControlGlue.ACTION_REWIND);

        //Overrides the default behavior of Action clicked.
        presenter.setOnActionClickedListener(new OnActionClickedListener() {
            public void onActionClicked(Action action) {
                dispatchAction(action);
            }
        });

        setPlaybackRowPresenter(presenter);
    }

    /**
     * A MultiAction such as fast forward or rewind advances to its next state, and its adapter is
     * notified so the button redraws. Fast forward and rewind then go straight to the transport
     * controls, bypassing the glue's own speed stepping, and every other action falls back to the
     * glue's onActionClicked.
     */
    public void dispatchAction (Action action){


        if (action instanceof PlaybackControlsRow.MultiAction) {
            PlaybackControlsRow.MultiAction multiAction = (PlaybackControlsRow.MultiAction) action;
            multiAction.nextIndex();
            // Notify adapter of action changes to handle secondary actions, such as, thumbs up/down and repeat.
            notifyActionChanged(multiAction);
        }

        if (action == mFastForwardAction)
            mTransportControls.fastForward();
        else if (action == mRewindAction)
            mTransportControls.rewind();
        else
            //Default behaviors.
            super.onActionClicked(action);

    }


    /**
     * Enable/disable use of Handler to update progress
     *
     * @param enabled
     *            true: enable progress updates.
     */
    @Override
    public void enableProgressUpdating(boolean enabled)
    {
        (this.mProgressBarHandler).removeCallbacks(mUpdateProgressRunnable);
        // Pending runs are removed first, so enabling twice leaves one chain, not two; the
        // runnable is created on first use and posted with no delay.
        if (enabled) {
            if (mUpdateProgressRunnable == null)
                mUpdateProgressRunnable = new ProgressbarRunnable(this,mFragment);
            (this.mProgressBarHandler).post(mUpdateProgressRunnable);
        }
    }

    /*
     * We want the update period to synchronized with actual progressbar
     */
    @Override
    public int getUpdatePeriod()
    {
        View view = mFragment.get().getView();
        int totalTimeMs = getControlsRow().getTotalTime();
        // With no view, a zero width or no known total time, the period falls back to 500 ms.
        if (view == null || totalTimeMs <= 0 || (view.getWidth() == 0)) {
            return DEFAULT_UPDATE_PERIOD;
        }
        // One refresh per pixel of width: 600000 ms over a 1920 px view gives 312 ms after integer
        // division, while 10000 ms gives 5, which is raised to the floor of 16.
        int updatePeriod = totalTimeMs / view.getWidth();
        return Math.max(UPDATE_PERIOD, updatePeriod);

    }

    @Override
    public void updateProgress() {

        // The runnable may not exist yet if this is called before enableProgressUpdating; each
        // call schedules one further run.
        if (mUpdateProgressRunnable == null)  // The first time it is invoked
            mUpdateProgressRunnable = new ProgressbarRunnable(this,mFragment);

        (mProgressBarHandler).postDelayed(mUpdateProgressRunnable, getUpdatePeriod());
    }

    @Override
    public boolean hasValidMedia() {
        return (mMediaInfo) != null;
    }

    @Override
    public boolean isMediaPlaying() {
        return (mIsPlaying);
    }

    @Override
    public CharSequence getMediaTitle() {
        return mMediaInfo.getItemTitle();
    }

    @Override
    public CharSequence getMediaSubtitle() {

        return mMediaInfo.getItemTitle();
    }

    @Override
    public int getMediaDuration()   {

        // The clip duration string must parse as a plain int, which the glue reads as
        // milliseconds; any other text makes parseInt throw NumberFormatException.
        String durationString = mMediaInfo.getMediaContent().getClipDuration(getContext(),true);
        return Integer.parseInt(durationString);
    }

    @Override
    public Drawable getMediaArt() {
        return mMediaArt;
    }

    /**
     * mMediaID stays "-1" when no media item was given, so that case gets the full action set,
     * returned as OR-ed flag bits.
     */
    @Override
    public long getSupportedActions() {
        // Indicates which generic action buttons are shown (i.e. SKIP_TO_NEXT, SKIP_TO_PREVIOUS...)
        if("6094474276001".equalsIgnoreCase(mMediaID)) /* this media only gets play/pause */
            return PlaybackControlGlue.ACTION_PLAY_PAUSE;
        else
            return PlaybackControlGlue.ACTION_SKIP_TO_PREVIOUS | PlaybackControlGlue.ACTION_PLAY_PAUSE
                    | PlaybackControlGlue.ACTION_FAST_FORWARD | PlaybackControlGlue.ACTION_REWIND
                    | PlaybackControlGlue.ACTION_SKIP_TO_NEXT;
    }

    /**
     * 1 while playing at normal speed, 0 when paused.
     */
    @Override
    public int getCurrentSpeedId() {
        return mSpeed;
    }

    @Override
    public int getCurrentPosition() {
        // The position is read from the fragment on every call rather than kept locally.
        return mFragment.get().getCurrentPosition();
    }

    @Override
    public void play(int speed) {

        // Asking for the current speed again is ignored, so play(1) while already at 1 sends
        // nothing. Any other speed is recorded, but the transport receives only a plain play()
        // without it.
        if(mSpeed == speed) return;

        mSpeed = speed;
        mIsPlaying = true;
            mTransportControls.play();

    }

    @Override
    public void pause() {
        // 0 marks paused in getCurrentSpeedId, so a later play(1) is not skipped by the equality
        // check in play.
        mSpeed = 0;
        mIsPlaying = false;
        mTransportControls.pause();
    }

    @Override
    public void next() {
        // Skipping sets the reported state to normal-speed playback, whatever it was before.
        mSpeed = 1;
        mIsPlaying = true;
        mTransportControls.skipToNext();
    }

    @Override
    public void previous() {
        mSpeed = 1;
        mIsPlaying = true;
        mTransportControls.skipToPrevious();
    }

    @Override
    protected void onMetadataChanged() {
        super.onMetadataChanged();
    }

    /**
     * Helper function to properly notify an action has just changed.
     * @param action
     */
    private void notifyActionChanged(PlaybackControlsRow.MultiAction action) {
        // The primary adapter is searched first, then the secondary. Notifying a one-item range
        // rebinds only that button, and an action found in neither adapter is left unnotified.
        int index = getPrimaryActionsAdapter().indexOf(action);
        if (index >= 0) {
            getPrimaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
        } else {
            index = getSecondaryActionsAdapter().indexOf(action);
            if (index >= 0) {
                getSecondaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
            }
        }
    }

    // Get the primary actions adapter.
    private SparseArrayObjectAdapter getPrimaryActionsAdapter() {
        return (SparseArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter();
    }
    // Get the secondary actions adapter.
    private ArrayObjectAdapter getSecondaryActionsAdapter() {
        return (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();
    }

    private void stopProgressAnimation() {

        // Nulling the runnable makes the next enableProgressUpdating or updateProgress create a
        // fresh one.
        if (mProgressBarHandler != null && mUpdateProgressRunnable != null) {
            mProgressBarHandler.removeCallbacks(mUpdateProgressRunnable);
            mUpdateProgressRunnable = null;
       }
    }

    /**
     * Static and holding only weak references, so a run still queued on the handler does not keep
     * the glue reachable; the fragment reference is the glue's own weak reference, shared.
     */
    static class ProgressbarRunnable implements Runnable{

        private WeakReference<PlaybackControlHelper> mPlaybackControlHelper;
        private WeakReference<PlaybackOverlayFragment> mFragment;

        ProgressbarRunnable (PlaybackControlHelper controlHelper, WeakReference<PlaybackOverlayFragment> fragmentWeakReference){

            mPlaybackControlHelper = new WeakReference<PlaybackControlHelper>(controlHelper);
            mFragment = fragmentWeakReference;
        }

        @Override
        public void run() {
            // Once the glue has been collected, the chain ends silently because nothing is
            // reposted.
            if (mPlaybackControlHelper.get() != null) {
                int durationMs = mPlaybackControlHelper.get().getControlsRow().getTotalTime();

                int progressMs = mPlaybackControlHelper.get().getCurrentPosition();
                    mPlaybackControlHelper.get().getControlsRow().setCurrentTime(progressMs);

                int bufferProgress = mFragment.get().getBufferedPosition();
                    mPlaybackControlHelper.get().getControlsRow().setBufferedProgress(bufferProgress);

                // The chain continues while the duration is unknown (0 or less) or the position is
                // still short of it; with a duration of 60000 ms and a position of 60000 ms it
                // stops and the runnable is discarded.
                if (durationMs <=0 || durationMs > progressMs)
                    mPlaybackControlHelper.get().updateProgress();
                else
                    mPlaybackControlHelper.get().stopProgressAnimation();
             }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
          // Returning false marks messages as not handled here; progress updates reach the handler
          // as posted Runnables, not as messages.
          return false;
    }
}
