/*
 * Provides a focusable Leanback card that shows a PreviewCardView, plus an optional info area
 * holding title and content text. The constructors resolve a card style and build the card from
 * it. Most playback calls are forwarded to the preview card, so buildImageCardView must have bound
 * the views first. startVideo and stopVideo keep a playing flag in step with the preview card's
 * loading and finished states. The attach and detach hooks fade the preview image in and reset its
 * alpha.
 */
package com.alsatro.tv.CustomControls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.BaseCardView;

import butterknife.ButterKnife;

import com.alsatro.tv.MainApplication;
import com.alsatro.tv.Network.NetworkUtil;
import com.alsatro.tv.R;

import net.telvavan.android.core.model.AJDataItem;

public class VideoCardView extends BaseCardView {

    /**
     * Bit flags read from the style's lbImageCardViewType attribute: 0 means image only, bit 1
     * adds a title and bit 2 adds content, so a value of 3 gives both text views.
     */
    public static final int CARD_TYPE_FLAG_IMAGE_ONLY = 0;
    public static final int CARD_TYPE_FLAG_TITLE = 1;
    public static final int CARD_TYPE_FLAG_CONTENT = 1 << 1;

    /**
     * These two fields are package-private so the generated ViewBinder can assign them during
     * ButterKnife.bind.
     */
    PreviewCardView mPreviewCard;

    ViewGroup mInfoArea;

    private boolean mAttachedToWindow;
    private TextView mTitleView;
    private TextView mContentView;
    private boolean isVideoItem = true;
    private boolean firstRowOfList = false;
    private boolean isContinueWatchingRow = false;
    private boolean isLiveStream = false;
    private boolean playingVideoStream = false;

    public boolean isLiveStream() {
        return isLiveStream;
    }

    /**
     * Returning false tells the framework that alpha changes can be drawn without an offscreen
     * layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Forwards the flag straight away, so it may only be called after the views are bound.
     */
    public void setLiveStream(boolean liveStream) {
        isLiveStream = liveStream;
        mPreviewCard.setIsLiveStream(isLiveStream);
    }

    public VideoCardView(Context context) {
        this(context, null);
    }

    public VideoCardView(final Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    /**
     * Here cardType is a style resource id. It is used both as the theme of the wrapped context
     * and as the style whose flags buildImageCardView reads.
     */
    public VideoCardView(Context context, int cardType) {
        super(new ContextThemeWrapper(context, cardType), null, 0);
        buildImageCardView(cardType);
    }

    /**
     * The styled context has to be built by a static helper because nothing on the instance can
     * run before super. The same style id is then resolved again to read the card flags.
     */
    public VideoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(getStyledContext(context, attrs, defStyle), attrs, defStyle);
        int cardType = getImageCardViewStyle(context, attrs, defStyle);
        buildImageCardView(cardType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // mAttachedToWindow is set first so that fadeIn sees the card as attached and animates the
        // image instead of leaving it at alpha 0.
        if (mPreviewCard.getImageView().getAlpha() == 0) {
            fadeIn();
        }
    }

    /**
     * Cancels any running fade and restores full alpha, so a card that is detached mid-animation
     * does not stay partly transparent when it is reused.
     */
    @Override
    protected void onDetachedFromWindow() {
        ImageView child = mPreviewCard.getImageView();
        mAttachedToWindow = false;
        child.animate().cancel();
        child.setAlpha(1.0F);
        super.onDetachedFromWindow();
    }

    /**
     * Inflates the card layout, binds its views, and then either removes the info area or fills it
     * according to the style's flags. A missing resource is only printed, and construction carries
     * on.
     */
    private void buildImageCardView(int cardType) {
        try {
            setFocusable(true);
            setClickable(true);
            setFocusableInTouchMode(true);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with this card as root attaches the layout and returns the card itself, so
            // ButterKnife binds this card's own fields.
            ButterKnife.bind(inflater.inflate(R.layout.lb_video_card_view, this));

            TypedArray typedArray = getContext().obtainStyledAttributes(cardType, R.styleable.lbImageCardView);

            // Example: a value of 2 gives imageOnly false, twoLines false and addExtra true, so
            // only the content view is added.
            int extraCardType = typedArray.getInt(R.styleable.lbImageCardView_lbImageCardViewType, 0);
            boolean imageOnly = extraCardType == 0;
            boolean twoLines = (extraCardType & CARD_TYPE_FLAG_TITLE) == CARD_TYPE_FLAG_TITLE;
            boolean addExtra = (extraCardType & CARD_TYPE_FLAG_CONTENT) == CARD_TYPE_FLAG_CONTENT;

            // With no flags set, the whole info area is taken out of the card, and setTitleText
            // and setContentText then do nothing.
            if (imageOnly) {
                removeView(mInfoArea);
            } else {
                if (twoLines) {
                    mTitleView = (TextView) inflater.inflate(R.layout.lb_image_card_view_themed_title, mInfoArea, false);
                    mTitleView.setMaxLines(2);
                    mTitleView.setEllipsize(TextUtils.TruncateAt.END);
                    mInfoArea.addView(mTitleView);
                }

                if (addExtra) {
                    mContentView = (TextView) inflater.inflate(R.layout.lb_image_card_view_themed_content, mInfoArea, false);
                    mInfoArea.addView(mContentView);
                }

                // Index 0 of the obtained lbImageCardView attributes is read as the info area
                // background; a missing drawable leaves the background unchanged.
                Drawable infoAreaBackground = typedArray.getDrawable(0);
                if (infoAreaBackground != null) {
                    setInfoAreaBackground(infoAreaBackground);
                }
            }

            typedArray.recycle();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the context in the resolved card style. If no style is found, the wrapper is built
     * with style 0.
     */
    private static Context getStyledContext(Context context, AttributeSet attrs, int defStyle) {
        int style = getImageCardViewStyle(context, attrs, defStyle);
        return new ContextThemeWrapper(context, style);
    }

    private static int getImageCardViewStyle(Context context, AttributeSet attrs, int defStyle) {
        // An explicit style attribute in XML wins. Otherwise LeanbackTheme's imageCardViewStyle is
        // read, giving 0 if neither is set.
        int theme = attrs == null ? 0 : attrs.getStyleAttribute();
        if (theme == 0) {
            TypedArray typedArray = context.obtainStyledAttributes(R.styleable.LeanbackTheme);
            theme = typedArray.getResourceId(R.styleable.LeanbackTheme_imageCardViewStyle, 0);
            typedArray.recycle();
        }

        return theme;
    }

    public final ImageView getMainImageView() {
        return mPreviewCard.getImageView();
    }

    public void setMainContainerDimensions(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mPreviewCard.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mPreviewCard.setLayoutParams(layoutParams);
    }

    public void setInfoAreaBackground(Drawable drawable) {
        if (mInfoArea != null) {
            mInfoArea.setBackground(drawable);
        }
    }

    /**
     * Setting a URL also paints the preview card's background black.
     */
    public void setVideoUrl(String url) {
        mPreviewCard.setVideoUrl(url);
        mPreviewCard.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    public void setItem(AJDataItem item) {
        mPreviewCard.setItem(item);
    }

    public void logVideoImpression() {
        mPreviewCard.logVideoImpression();
    }

    public void setVideoDuration(long duration) {
        mPreviewCard.setVideoDuration(duration);
    }

    public void setVideoId(String videoId) {
        mPreviewCard.setVideoId(videoId);
    }

    public void setVideoTitle(String videoTitle) {
        mPreviewCard.setVideoTitle(videoTitle);
    }

    /**
     * Playback starts only if MainApplication reports the device online and NetworkUtil also
     * reports a connection. Only then is the preview set to loading and the playing flag set;
     * otherwise nothing changes.
     */
    public void startVideo() {
        if (MainApplication.isOnline(getContext())) {
            if (isVideoUrl() || isLiveStream()) {
                if (NetworkUtil.isNetworkConnected(getContext())) {
                    mPreviewCard.setIsLiveStream(isLiveStream());
                    mPreviewCard.setLoading();
                    playingVideoStream = true;
                }
            }else{
                // An item that is neither a video nor a live stream is switched to card type 0
                // instead of playing.
                setCardType(CARD_TYPE_FLAG_IMAGE_ONLY);
            }
        }
    }

    public boolean isPlayingLiveSteam() {
        return playingVideoStream;
    }

    /**
     * Only video or live cards are finished and have their playing flag cleared; for other cards
     * this is a no-op.
     */
    public void stopVideo() {
        if (isVideoUrl() || isLiveStream()) {
            mPreviewCard.setFinished();
            playingVideoStream = false;
        }
    }

    /**
     * mTitleView exists only when the style has the title flag, so the null check makes this a
     * no-op for other card types.
     */
    public void setTitleText(CharSequence text) {
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(text);
    }

    public void setContentText(CharSequence text) {
        if (mContentView == null) {
            return;
        }
        mContentView.setText(text);
    }

    public int getPlayedTime() {
        return mPreviewCard.getPlayedVideoTime();
    }

    public View getVideoCard() {
        return mPreviewCard.getVideoView();
    }

    /**
     * The image is always hidden here, but it is animated back to full alpha over the platform's
     * short animation time only while attached; otherwise onAttachedToWindow starts the fade
     * later.
     */
    private void fadeIn() {
        final ImageView imageView = mPreviewCard.getImageView();
        imageView.setAlpha(0f);
        if (mAttachedToWindow) {
            final int duration = imageView.getResources().getInteger(android.R.integer.config_shortAnimTime);
            imageView.animate().alpha(1f).setDuration(duration);
        }
    }

    public boolean isVideoUrl() {
        return isVideoItem;
    }

    public void setIsVideoUrl(boolean isVideoUrl) {
        this.isVideoItem = isVideoUrl;
    }

    public void setVideoViewDimensions(int width, int height) {
        mPreviewCard.setVideoViewDimensions(width, height);
    }

    public void setContinueWatchingRow(boolean isContinueWatchingRow) {
        this.isContinueWatchingRow = isContinueWatchingRow;
    }

    public boolean getContinueWatchingRow() {
        return isContinueWatchingRow;
    }

    public void setFirstRowOfList(boolean firstRowOfList) {
        this.firstRowOfList = firstRowOfList;
    }

    public boolean getIsFirstRowOfList() {
        return firstRowOfList;
    }

    /**
     * Reaches directly into the preview card's package-visible EPG container and gradient view.
     */
    public void setEPGVisibility(int visibility) {
        mPreviewCard.mEPGContainer.setVisibility(visibility);
    }

    public void setGradientVisibility(int visibility) {
        mPreviewCard.mGradientView.setVisibility(visibility);
    }
}
