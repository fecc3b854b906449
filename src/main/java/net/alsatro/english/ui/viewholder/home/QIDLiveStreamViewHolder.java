/*
 * Binds a live QID block to its card and turns a tap into a full-screen live player launch.
 * fillView first lets the shared wrapper draw the card, then installs a click listener that builds
 * an Intent from the block's video and article fields. The Intent is started through the stored
 * fragment, so that fragment must still be attached when the tap arrives.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.alsatro.english.activity.FullscreenLiveVideo;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.ui.fragment.navigator.NewsFragment;
import net.alsatro.english.util.Constants;

/**
 * Card of a QID block while it is live: picture, live mark and title. A tap plays the live stream
 * full screen, started from the home fragment.
 */
public class QIDLiveStreamViewHolder extends HomeViewHolderWrapper {

    /**
     * Held so a tap can start the player through the fragment; when it is null, taps do nothing.
     */
    private final NewsFragment mNewsFragment;

    public QIDLiveStreamViewHolder(View itemView, NewsFragment newsFragment, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView);
        mNewsFragment = newsFragment;
    }

    public void fillView(BlockContent content, Grid.Blocks.BlockItems blockItems, Context context) {
        // Passes null for the label and for the UI-thread helper, both of which QIDSmallViewHolder
        // supplies.
        fillCard(context, content, blockItems, null, false, false, null);
        itemView.setOnClickListener(v -> {
            // After the fragment is detached there is no activity to build the Intent from, so the
            // tap is ignored.
            if (mNewsFragment == null || !mNewsFragment.isAdded()) {
                return;
            }
            Intent intent = new Intent(mNewsFragment.getActivity(), FullscreenLiveVideo.class);
            intent.putExtra(Constants.INTENT_KEY_VIDEO_ID, content.getVideoId());
            intent.putExtra(Constants.INTENT_KEY_VIDEO_URL, content.getVideoUrl());
            // The same title fills both the video title and the article title extras.
            intent.putExtra(Constants.INTENT_KEY_VIDEO_TITLE, content.getTitle());
            intent.putExtra(Constants.INTENT_KEY_ARTICLE_ID, content.getGuid());
            intent.putExtra(Constants.INTENT_KEY_ARTICLE_TITLE, content.getTitle());
            // The source goes out as the int ordinal of WATCH, so reordering that enum changes the
            // value the player receives.
            intent.putExtra("source", Constants.FULL_SCREEN_VIDEO_SOURCE.WATCH.ordinal());
            mNewsFragment.startActivity(intent);
        });
    }
}
