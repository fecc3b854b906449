/*
 * Binds feed items onto VideoCardView cards in a Leanback row. onCreateViewHolder builds each card
 * with a focus listener: non-live items start an inline preview, and live items post badge hide
 * and show events on the application bus. onBindViewHolder chooses one of three layouts: a
 * settings ("more") card, a wide card for one fixed GUID with a now/next schedule strip, or a
 * standard thumbnail card. The schedule strip is refreshed every minute by a Timer whose task
 * posts back through mHandler. The presenter keeps one such timer and the card it updates, and
 * onUnbindViewHolder cancels the timer when that card is recycled.
 */
package com.alsatro.tv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.alsatro.tv.CustomControls.VideoCardView;
import com.alsatro.tv.PlayBack.PlaybackOverlayActivity;
import com.alsatro.tv.Programmes.ProgrammesActivity;
import com.alsatro.tv.Utililities.AlJazeeraFontsHelper;
import com.alsatro.tv.Utililities.DateStringUtils;
import com.alsatro.tv.Utililities.EPGHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.model.AJDataItem;
import net.telvavan.android.core.model.EPG.Programme;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AlJazeeraCardPresenter extends Presenter {

    /**
     * Zone id used for both the Joda "now" and the java.util Calendar start-of-day, so the
     * elapsed-time arithmetic compares instants taken in the same zone.
     */
    public static final String QA_TIMEZONE = "Etc/GMT+0";
    public static final int GRID_ITEM_WIDTH_WATCH_LIVE = 1650;
    /**
     * Height in pixels of the wide schedule card; its width comes from the screen width instead.
     */
    public static final int GRID_ITEM_HEIGHT_WATCH_LIVE = 380;
    private static final String TAG = "AlJazeeraCardPresenter";
    /**
     * Delay in milliseconds before StartVideoPlaybackTask starts a preview.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 500;
    private static int CARDVIEW_TYPE = 1;
    /**
     * Default image size for standard and "more" cards. These are mutable statics, so a change
     * applies to every presenter instance.
     */
    public static int CARD_HEIGHT = 280;
    public static int CARD_WIDTH = 500;
    /**
     * Bound to the looper of the thread that constructs the presenter; the TimerTasks below post
     * through it so their view work leaves the Timer thread.
     */
    private final Handler mHandler = new Handler();
    Activity mActivity = null;

    /**
     * Statics shared by all instances; each call to onCreateViewHolder reloads them from the
     * parent's resources.
     */
    private static int sDefaultBackgroundColor;
    private static int sSelectedBackgroundColor;
    private Context mContext;
    /**
     * Static flag reset to false in both create and unbind; while it is true,
     * updateCardBackgroundColor uses the selected color whatever the selection state.
     */
    private static boolean isUpNextCard;

    private Drawable mDefaultCardImage;

    /**
     * The minute-refresh timer and the card it writes to are kept as a pair, so unbind can tell
     * whether the recycled card owns the running timer.
     */
    private Timer mUpdateMinutesTimer;
    private VideoCardView mUpdateMinutesCardView;
    /**
     * At most one pending delayed-playback timer; startPlayBackTimer cancels the previous one
     * before scheduling.
     */
    private Timer mVideoPlaybackTimer;


    public AlJazeeraCardPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Relies on the static colors loaded in onCreateViewHolder; before any card is created both
     * fields are 0, which is a transparent color. It also resets the info field to the card info
     * drawable.
     */
    private static void updateCardBackgroundColor(VideoCardView view, boolean selected) {
        int color = selected || isUpNextCard ? sSelectedBackgroundColor :
                sDefaultBackgroundColor;

        view.setBackgroundColor(color);

        view.findViewById(R.id.info_field).setBackground(view.getContext().getDrawable(R.drawable.cardview_info_bg));

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder with Parent:" + parent);

        // Clears the shared up-next flag for the newly created card.
        isUpNextCard = false;

        mContext = parent.getContext();

        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);

        mDefaultCardImage = parent.getResources().getDrawable(R.drawable.aj_placeholder_gray);


        // The setSelected override only delegates to super, so selection handling is the card's
        // own.
        final VideoCardView cardView =
                new VideoCardView(parent.getContext()) {
                    @Override
                    public void setSelected(boolean selected) {
                        super.setSelected(selected);
                    }
                };

        // A click stops any inline preview on this card before other click handling.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardView.stopVideo();
            }
        });



        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // On focus gain, non-live cards start a preview only when an activity was supplied
                // and it is not PlaybackOverlayActivity. Live cards post a badge-hide event
                // instead. Any exception from startVideo is printed and swallowed.
                if (b) {

                    if (!cardView.isLiveStream()) {
                        if (mActivity != null && !mActivity.getClass().equals(PlaybackOverlayActivity.class)) {
                            try {
                                cardView.startVideo();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        sendHideAppBadgeEvent();
                    }
                    // In Arabic, a first-row card also hides the badge, so a live first-row card
                    // posts the hide event twice.
                    if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC) && cardView.getIsFirstRowOfList()) {
                        sendHideAppBadgeEvent();
                    }

                } else {
                    // On focus loss, both the preview stop and the badge-show events are skipped
                    // inside PlaybackOverlayActivity or without an activity. The hide events on
                    // focus gain have no such check.
                    if (mActivity != null && !mActivity.getClass().equals(PlaybackOverlayActivity.class)) {
                        try {
                            if (!cardView.isLiveStream()) {
                                cardView.stopVideo();
                            } else {
                                sendShowAppBadgeEvent();
                            }
                            if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC) && cardView.getIsFirstRowOfList()) {
                                sendShowAppBadgeEvent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Focusable in touch mode as well, so the focus listener above can fire when the device is
        // in touch mode.
        cardView.setFocusable(true);
        cardView.setClickable(true);
        cardView.setFocusableInTouchMode(true);

        // The title gets two lines in bold at 13sp and the content gets the plain style at 11sp.
        // Each step is skipped if its view is not found under info_field.
        TextView tvTitle = cardView.findViewById(R.id.info_field).findViewById(R.id.title_text_custom);
        TextView tvContent = cardView.findViewById(R.id.info_field).findViewById(R.id.content_text_custom);
        if (tvTitle != null) {
            tvTitle.setLines(2);
            AlJazeeraFontsHelper.applyBoldStyle(tvTitle);
        }

        if (tvTitle != null) {
            tvTitle.setTextSize(13);
        }

        if (tvContent != null) {
            AlJazeeraFontsHelper.applyPlainStyle(tvContent);
        }

        if (tvContent != null) {
            tvContent.setTextSize(11);
        }

        return new ViewHolder(cardView);
    }

    /**
     * Posts a badge-visibility event carrying "show"; what happens next is up to the bus
     * subscribers.
     */
    private void sendShowAppBadgeEvent() {

        AJPSystemBusEvent systemBusEventAddContinueWatchingItem = new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_UPDATE_BADGE_VISIBILITY_AJA);
        systemBusEventAddContinueWatchingItem.setData("show");
        MainApplication.getBus().post(systemBusEventAddContinueWatchingItem);


    }

    /**
     * Same event code as sendShowAppBadgeEvent, carrying "hide" instead.
     */
    private void sendHideAppBadgeEvent() {

        AJPSystemBusEvent systemBusEventAddContinueWatchingItem = new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_UPDATE_BADGE_VISIBILITY_AJA);
        systemBusEventAddContinueWatchingItem.setData("hide");
        MainApplication.getBus().post(systemBusEventAddContinueWatchingItem);


    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The item must be an AJDataItem; any other type throws ClassCastException here.
        AJDataItem itemObj = (AJDataItem) item;
        final VideoCardView cardView = (VideoCardView) viewHolder.view;
        // A recycled card may still show the previous item's state, so the EPG strip is hidden and
        // the gradient shown before any branch runs.
        cardView.setEPGVisibility(View.GONE);
        cardView.setGradientVisibility(View.VISIBLE);

        LinearLayout llEpgContainer = cardView.findViewById(R.id.ll_epg_container);
        TextView txtEpgNowPlaying = cardView.findViewById(R.id.txt_epg_now_playing);
        TextView txtEpgUpNext = cardView.findViewById(R.id.txt_epg_upnext);
        TextView txtEpgTimeAgo = cardView.findViewById(R.id.txt_epg_time_ago);
        ProgressBar pbEpgTimeAgo = cardView.findViewById(R.id.pb_epg_time_ago);
        ProgressBar pbContinueWatching = cardView.findViewById(R.id.pbContinueWatching);

        // Reset first, because a recycled card may carry true from a previous video item. The
        // content-type check is case-insensitive.
        cardView.setIsVideoUrl(false);


        if (itemObj.getContentType().equalsIgnoreCase(AJDataItem.CONTENT_TYPE_VIDEO)) {
            cardView.setIsVideoUrl(true);
        }

        if (itemObj.getReleaseDate() != null) {
            itemObj.getReleaseDate();
        }

        // The first call only tests whether a duration exists. When it is non-empty, the value is
        // fetched again with true and formatted by DateStringUtils.
        String duration = itemObj.getMediaContent().getClipDuration(mContext, false);


        if (duration != null && !duration.equals("")) {
            duration = DateStringUtils.getFormattedTimeDuration(mContext, itemObj.getMediaContent().getClipDuration(mContext, true));
        }


        if (itemObj.getContentType().equalsIgnoreCase(AJDataItem.CONTENT_TYPE_LIVE_STREAM)) {

            cardView.setLiveStream(true);
        } else {
            cardView.setLiveStream(false);
        }

        cardView.setFirstRowOfList(itemObj.getIsFirstItemOfFeed());
        String strItemTypeLabel = "";
        // The category label is left empty when mContext is a ProgrammesActivity. mContext comes
        // from the parent in the most recent onCreateViewHolder call.
        if (!mContext.getClass().equals(ProgrammesActivity.class)) {
            if (itemObj.getItemCategoryName() != null) {
                strItemTypeLabel = itemObj.getItemCategoryName();
            }

        }

        if (!strItemTypeLabel.equals("")) {
            // Adds three non-breaking spaces so the HTML label keeps a gap before the duration.
            // For example, "news" becomes "NEWS&nbsp;&nbsp;&nbsp; ".
            strItemTypeLabel = strItemTypeLabel.toUpperCase() + "&nbsp;&nbsp;&nbsp; ";
        }

        TextView textView = (TextView) cardView.findViewById(R.id.info_field).findViewById(R.id.content_text_custom);

        TextView tvTitleText = (TextView) cardView.findViewById(R.id.info_field).findViewById(R.id.title_text_custom);

        // Hide the continue-watching bar, then show it again only for played items. The percentage
        // is lastPlayed*100/duration in long arithmetic; for example, 30000 of 120000 gives 25.
        if (pbContinueWatching.getVisibility() == View.VISIBLE)
            pbContinueWatching.setVisibility(View.INVISIBLE);

        if (itemObj.isPlayed()) {
            int progress = (int) (itemObj.getLastPlayed() * 100L / itemObj.getMediaContent().getDuration());
            pbContinueWatching.setProgress(progress);
            pbContinueWatching.setVisibility(View.VISIBLE);

        }
        // Video items show the label in orange and the duration in gray through HTML font tags,
        // for example "NEWS&nbsp;&nbsp;&nbsp; " followed by the formatted duration. The title is
        // set and the info strip turns black.
        if (textView != null && itemObj.getContentType().equalsIgnoreCase(AJDataItem.CONTENT_TYPE_VIDEO)) {

            textView.setText(Html.fromHtml("<font color=#FA9000>" + strItemTypeLabel + "</font>"
                    + " <font color=#999999>" + duration.toUpperCase() + "</font>"));

            tvTitleText.setText(itemObj.getItemTitle());

            cardView.findViewById(R.id.info_field).setBackgroundColor(Color.BLACK);
        }

        // Defaults used by the "more" and standard branches; the schedule branch overwrites them.
        int cardImageWidth = CARD_WIDTH;
        int cardImageHeight = CARD_HEIGHT;
        cardView.getMainImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The settings group id selects the "more" layout. It is checked before the GUID and
        // content type, so it takes precedence.
        if (AJDataItem.CONTENT_TYPE_SETTINGS.equalsIgnoreCase(itemObj.getGroupId())) {// items of the "more" section

            bindMoreSectionItems(itemObj, cardView, tvTitleText, textView, cardImageWidth, cardImageHeight);

        } else if (itemObj.getGuidId() != null && itemObj.getGuidId().equals("6094474276001")) {

            // Schedule card for the one fixed GUID. The EPG strip is shown only when the language
            // is not Arabic; the card's data is still bound either way.
            boolean isArabic = MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC);

            if (isArabic) {
                llEpgContainer.setVisibility(View.GONE);
                cardView.setEPGVisibility(View.GONE);
            } else {
                llEpgContainer.setVisibility(View.VISIBLE);
                cardView.setEPGVisibility(View.VISIBLE);
            }


            if (itemObj.getMediaContent().getThumbnail() != null) {

                // Text is cleared so that only the thumbnail and the EPG strip show on this wide
                // card.
                cardView.setTitleText("");
                cardView.setContentText("");
                if (tvTitleText != null) {
                    tvTitleText.setText("");
                }
                if (textView != null) {
                    textView.setText("");
                }

                cardView.setCardType(0);
                // Every language path gives the same value: screen width minus 180 px by 380 px.
                // On a 1920 px wide screen this is 1740 x 380.
                cardImageWidth = cardView.getResources().getDisplayMetrics().widthPixels;


                if (isArabic) {
                    cardImageWidth = cardView.getResources().getDisplayMetrics().widthPixels;
                } else {
                    cardImageWidth = cardView.getResources().getDisplayMetrics().widthPixels;
                }
                cardImageWidth = cardImageWidth - 180;
                cardImageHeight = GRID_ITEM_HEIGHT_WATCH_LIVE;

                cardView.getMainImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                cardView.setMainContainerDimensions(cardImageWidth, cardImageHeight);
                cardView.setVideoUrl(itemObj.getMediaContent().getVideoUrl().getSdVideoUrl());
                cardView.setVideoTitle(itemObj.getBCVideoTitle());
                cardView.setVideoId(itemObj.getBCVideoID());
                cardView.setVideoDuration(itemObj.getMediaContent().getDuration());
                cardView.setItem(itemObj);

                // The thumbnail is decoded as a bitmap at the card size and set as the image
                // view's background, not its image. onUnbindViewHolder clears both for that
                // reason.
                Glide.with(cardView.getContext())
                        .load(itemObj.getMediaContent().getThumbnail())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(cardImageWidth, cardImageHeight) {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {

                                cardView.getMainImageView().setBackground(new BitmapDrawable(cardView.getContext().getResources(), resource));

                            }

                        });

                // Without schedule data, the impression is still logged, but no EPG text is
                // written and no refresh timer starts.
                List<Programme> dataSource = itemObj.getProgrammeList();

                if (dataSource == null || dataSource.size() == 0) {
                    cardView.logVideoImpression();
                    return;
                }

                // Elapsed time is now minus (the start date, in seconds times 1000, with hour and
                // minute zeroed, plus the start time's millis of day). Example: start
                // "14:30:00:00" gives 52,200,000 ms. At 14:45 that day the elapsed time is 900,000
                // ms, or 15 minutes.
                Long progDuration = EPGHelper.convertToMilliseconds(dataSource.get(0).getDuration());//milliseconds
                DateTimeZone dtZone = DateTimeZone.forID(QA_TIMEZONE);
                DateTime now = new DateTime(dtZone);
                long currentTime = EPGHelper.getCurrentTimestamp(now);

                TimeZone tmz = TimeZone.getTimeZone(QA_TIMEZONE);
                Calendar todayStart = Calendar.getInstance(tmz);
                todayStart.setTimeInMillis(dataSource.get(0).getStartDate() * 1000L);
                todayStart.set(Calendar.MINUTE, 0);
                todayStart.set(Calendar.HOUR_OF_DAY, 0);
                // Calendar set() calls are applied lazily; getTime forces the fields to be
                // recomputed, and the returned Date is discarded.
                todayStart.getTime();


                String progStartTime = dataSource.get(0).getStartTime();

                DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm:ss:SS");

                DateTime dtProgStartTime = fmt.parseDateTime(progStartTime);
                long progStartTimeInMillis = dtProgStartTime.getMillisOfDay();
                long timeAgoInMillis = (currentTime - (todayStart.getTimeInMillis() + progStartTimeInMillis));

                long timeAgoInMin = TimeUnit.MILLISECONDS.toMinutes(timeAgoInMillis);

                txtEpgNowPlaying.setText(dataSource.get(0).getTitle().toUpperCase());
                // The up-next text is blank when the schedule has only one programme.
                txtEpgUpNext.setText(dataSource.size() > 1 ? dataSource.get(1).getTitle().toUpperCase() : "");
                // Formatted with the default locale and shown in upper case, for example "STARTED
                // 15 MINUTES AGO".
                String timeAgoStarted = String.format("started %d minutes ago", timeAgoInMin);
                txtEpgTimeAgo.setText(timeAgoStarted.toUpperCase());
                // Progress is elapsed time as a percentage of the first programme's duration;
                // 900,000 of 3,600,000 ms gives 25.
                pbEpgTimeAgo.setProgress((int) timeAgoInMillis * 100 / progDuration.intValue());

                // Later minute updates go to this card, replacing any timer bound to an earlier
                // card.
                UpdateMinutesTimer(cardView, itemObj);
                cardView.logVideoImpression();

            }

        } else {
            // Standard card, bound only when a thumbnail exists. Video items get card type 3,
            // playback data and an impression log; other items get type 0 and only their title
            // logged.
            if (itemObj.getMediaContent().getThumbnail() != null) {
                Resources res = cardView.getResources();

                cardView.setMainContainerDimensions(cardImageWidth, cardImageHeight);

                if (itemObj.getContentType().equalsIgnoreCase(AJDataItem.CONTENT_TYPE_VIDEO)) {

                    cardView.setVideoUrl(itemObj.getMediaContent().getVideoUrl().getSdVideoUrl());
                    cardView.setCardType(3);
                    cardView.setVideoTitle(itemObj.getBCVideoTitle());
                    cardView.setVideoDuration(itemObj.getMediaContent().getDuration());
                    cardView.setVideoId(itemObj.getBCVideoID());
                    cardView.setItem(itemObj);
                    cardView.logVideoImpression();
                } else {
                    cardView.setCardType(0);
                    Log.d("Item_Title", itemObj.getItemTitle());

                }

                // Shows the logo placeholder while loading, with no crossfade, and a null error
                // drawable on failure.
                Glide.with(cardView.getContext())
                        .load(itemObj.getMediaContent().getThumbnail())
                        .placeholder(R.drawable.ic_aja_logo)
                        .dontAnimate()
                        .error(null)
                        .into(cardView.getMainImageView());
            }
        }


    }


    /**
     * "More" card: an orange category label followed by an empty gray span, no gradient and a
     * black info strip. isVideoUrl is set false, yet the video URL, type 3 and item are still
     * bound. Width and height are the defaults passed in by onBindViewHolder.
     */
    private void bindMoreSectionItems(AJDataItem itemObj, VideoCardView cardView, TextView tvTitleText, TextView textView, int cardImageWidth, int cardImageHeight) {
        String categoryName;
        categoryName = itemObj.getItemCategoryName();
        textView.setText(Html.fromHtml("<font color=#FA9000>" + categoryName + "</font>"
                + " <font color=#999999>" + "" + "</font>"));


        tvTitleText.setText(itemObj.getItemTitle());
        cardView.setGradientVisibility(View.GONE);
        cardView.findViewById(R.id.info_field).setBackgroundColor(Color.BLACK);

        cardView.setIsVideoUrl(false);

        cardView.getMainImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cardView.setMainContainerDimensions(cardImageWidth, cardImageHeight);
        cardView.setVideoUrl(itemObj.getMediaContent().getVideoUrl().getSdVideoUrl());
        cardView.setCardType(3);
        cardView.setVideoTitle(itemObj.getBCVideoTitle());
        cardView.setVideoDuration(itemObj.getMediaContent().getDuration());
        cardView.setVideoId(itemObj.getBCVideoID());
        cardView.setItem(itemObj);


        Glide.with(cardView.getContext())
                .load(itemObj.getMediaContent().getThumbnail())
                .error(null)
                .into(cardView.getMainImageView());
    }

    /**
     * Resets a recycled card: cancels the minute timer if this card owns it, clears text,
     * backgrounds and images, and stops video. Any exception is printed and swallowed.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        try {
            Log.d(TAG, "onUnbindViewHolder");
            VideoCardView cardView = (VideoCardView) viewHolder.view;
            if (cardView != null) {
                // Only the owning card cancels the timer, so unbinding other cards leaves the
                // schedule card's refresh running.
                if (cardView == mUpdateMinutesCardView && mUpdateMinutesTimer != null) {
                    mUpdateMinutesTimer.cancel();
                    mUpdateMinutesTimer = null;
                    mUpdateMinutesCardView = null;
                }
                isUpNextCard = false;
                cardView.setCardType(0);
                // This clears content_text, a different id from the content_text_custom view that
                // binding writes to.
                TextView textView = (TextView) cardView.findViewById(R.id.info_field).findViewById(R.id.content_text);
                textView.setText("");
                cardView.setTitleText("");

                cardView.findViewById(R.id.info_field).setBackground(null);
                cardView.getMainImageView().setImageDrawable(null);
                cardView.getMainImageView().setBackground(null);

                cardView.stopVideo();
            } else {
                Log.d("onUnbindViewHolder", "Null Item ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces any earlier timer. The first run comes after 60 s and later runs follow at a fixed
     * 60 s rate, each Timer on its own background thread until cancel.
     */
    private void UpdateMinutesTimer(VideoCardView cardView, AJDataItem item) {

        if (mUpdateMinutesTimer != null) {
            mUpdateMinutesTimer.cancel();
        }
        mUpdateMinutesTimer = new Timer();
        mUpdateMinutesCardView = cardView;
        UpdateMinutesTask mTask = new UpdateMinutesTask(cardView, item);
        mUpdateMinutesTimer.scheduleAtFixedRate(mTask, 60 * 1000, 60 * 1000);

    }

    /**
     * Cancels any pending start and schedules startVideo on this card after
     * BACKGROUND_UPDATE_DELAY ms, executed through mHandler.
     */
    private void startPlayBackTimer(VideoCardView cardView) {

        if (mVideoPlaybackTimer != null) {
            mVideoPlaybackTimer.cancel();
        }
        mVideoPlaybackTimer = new Timer();
        mVideoPlaybackTimer.schedule(new StartVideoPlaybackTask(cardView), BACKGROUND_UPDATE_DELAY);

    }

    /**
     * Repeats the bind-time schedule arithmetic each minute. It reads the schedule from
     * EPGHelper.EpgData, not from the bound item's programme list.
     */
    private class UpdateMinutesTask extends TimerTask {
        VideoCardView mVideoCV;
        AJDataItem mdataItem;

        public UpdateMinutesTask(VideoCardView videoCardView, AJDataItem item) {
            this.mVideoCV = videoCardView;
            this.mdataItem = item;
        }

        @Override
        public void run() {

            // The view lookups and updates are posted to mHandler because run() executes on the
            // Timer's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    TextView txtEpgNowPlaying = mVideoCV.findViewById(R.id.txt_epg_now_playing);
                    TextView txtEpgUpNext = mVideoCV.findViewById(R.id.txt_epg_upnext);
                    TextView txtEpgTimeAgo = mVideoCV.findViewById(R.id.txt_epg_time_ago);
                    ProgressBar pbEpgTimeAgo = mVideoCV.findViewById(R.id.pb_epg_time_ago);
                    String strUpnext = "";
                    List<Programme> dataSource = EPGHelper.getProgrammes(EPGHelper.EpgData);

                    // An empty schedule leaves the previously shown EPG text and progress
                    // unchanged.
                    if (dataSource.size() == 0) {
                        return;
                    }

                    Long progDuration = EPGHelper.convertToMilliseconds(dataSource.get(0).getDuration());//milliseconds
                    DateTimeZone dtZone = DateTimeZone.forID(AlJazeeraCardPresenter.QA_TIMEZONE);
                    DateTime now = new DateTime(dtZone);
                    long currentTime = EPGHelper.getCurrentTimestamp(now);

                    TimeZone tmz = TimeZone.getTimeZone(AlJazeeraCardPresenter.QA_TIMEZONE);
                    Calendar todayStart = Calendar.getInstance(tmz);
                    todayStart.setTimeInMillis(dataSource.get(0).getStartDate() * 1000L);
                    todayStart.set(Calendar.MINUTE, 0);
                    todayStart.set(Calendar.HOUR_OF_DAY, 0);
                    todayStart.getTime();


                    String progStartTime = dataSource.get(0).getStartTime();

                    DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm:ss:SS");

                    org.joda.time.DateTime dtProgStartTime = fmt.parseDateTime(progStartTime);
                    long progStartTimeInMillis = dtProgStartTime.getMillisOfDay();
                    long timeAgoInMillis = (currentTime - (todayStart.getTimeInMillis() + progStartTimeInMillis));

                    long timeAgoInMin = TimeUnit.MILLISECONDS.toMinutes(timeAgoInMillis);


                    txtEpgNowPlaying.setText(dataSource.get(0).getTitle().toUpperCase());
                    if (dataSource.size() > 1) {

                        strUpnext = dataSource.get(1).getTitle().toUpperCase();
                    }

                    txtEpgUpNext.setText(strUpnext);
                    String timeAgoStarted = String.format("started %d minutes ago", timeAgoInMin);
                    txtEpgTimeAgo.setText(timeAgoStarted.toUpperCase());
                    pbEpgTimeAgo.setProgress((int) timeAgoInMillis * 100 / progDuration.intValue());

                }
            });
        }
    }

    /**
     * One-shot task that starts the card's preview on the handler's thread.
     */
    private class StartVideoPlaybackTask extends TimerTask {
        VideoCardView mVideoCV;

        public StartVideoPlaybackTask(VideoCardView videoCardView) {
            this.mVideoCV = videoCardView;
        }

        @Override
        public void run() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mVideoCV != null) {
                        mVideoCV.startVideo();
                    }

                }
            });
        }
    }
}
