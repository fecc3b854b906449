/*
 * Binds one picture, gallery or video item of the article's JSON to a thumbnail, a caption and a
 * play mark, then sets what a tap does. setData first collects the image URLs and the caption,
 * then picks the picture to show, then the click action. The click lambdas capture the item and
 * URL list of that bind, so rebinding a recycled holder replaces them. Activities are started
 * through the fragment passed at construction.
 */
package net.alsatro.english.ui.viewholder.articledetail;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.activity.FullscreenLiveVideo;
import net.alsatro.english.activity.GalleryActivity;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.widget.FadeInNetworkImageView;
import net.alsatro.english.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A picture item of the article with its caption. A picture opens full screen in the gallery; a
 * gallery shows its first picture and opens all of them; a video shows its thumbnail under a play
 * mark and plays full screen (a YouTube video opens in the YouTube app or the browser).
 */
public class ImageItemViewHolder extends ViewHolderParent {

    private static final String YOUTUBE_WATCH_URL = "https://www.youtube.com/watch?v=";
    private final Fragment mFragment;
    private final FadeInNetworkImageView imageView;
    private final TextView captionTextView;
    private final View playView;

    public ImageItemViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        mFragment = fragment;
        imageView = (FadeInNetworkImageView) itemView.findViewById(R.id.article_image);
        captionTextView = (TextView) itemView.findViewById(R.id.article_caption);
        playView = itemView.findViewById(R.id.article_play);
        AlJazeeraTextViewHelper.applyLightStyle(captionTextView);
    }

    @Override
    public void setData(JSONObject item, News news) {
        String type = item.optString("type");
        // Three item types count as video; only YOUTUBE_VIDEO_IN_HEADER goes to an outside viewer
        // in playVideo.
        boolean isVideo = Constants.VIDEO_TYPE.equals(type) || Constants.VIDEO_IN_ARTICLE_TYPE.equals(type)
                || Constants.YOUTUBE_VIDEO_IN_HEADER.equals(type);
        ArrayList<String> urls = new ArrayList<>();
        String caption = getText(item.opt(Constants.IMAGE_VIEW_CAPTION));
        JSONArray images = item.optJSONArray(Constants.ARTICLE_IMAGES);
        // An images array wins over the item's own url; entries without a url are dropped, so
        // three entries where the second lacks one give two URLs.
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                if (image != null && !image.optString(Constants.ARTICLE_URL).isEmpty()) {
                    urls.add(image.optString(Constants.ARTICLE_URL));
                }
            }
            // When the item has no caption of its own, the first image's caption is used, if that
            // entry is an object.
            if (caption.isEmpty() && images.length() > 0 && images.optJSONObject(0) != null) {
                caption = getText(images.optJSONObject(0).opt(Constants.IMAGE_VIEW_CAPTION));
            }
        } else if (!isVideo && !item.optString(Constants.ARTICLE_URL).isEmpty()) {
            urls.add(item.optString(Constants.ARTICLE_URL));
        }
        // A video shows its thumbnail field, anything else the first collected URL; an empty
        // result is passed on as null rather than as an empty URL.
        String picture = isVideo ? item.optString("thumbnail", "") : (urls.isEmpty() ? "" : urls.get(0));
        imageView.setImageUrl(picture.isEmpty() ? null : picture, null);
        // Tags in the caption are rendered as styled text; an empty caption is hidden so no blank
        // line is left.
        captionTextView.setText(Html.fromHtml(caption));
        captionTextView.setVisibility(caption.isEmpty() ? View.GONE : View.VISIBLE);
        playView.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        if (isVideo) {
            // A video plays on tap even when no thumbnail could be shown.
            itemView.setOnClickListener(v -> playVideo(item, news, Constants.YOUTUBE_VIDEO_IN_HEADER.equals(type)));
        } else if (!urls.isEmpty()) {
            // Opens the gallery at the first picture with every collected URL, so a gallery of
            // three opens on picture one of three.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), GalleryActivity.class);
                intent.putExtra(Constants.IMAGE_VIEW_URLS, urls);
                intent.putExtra(Constants.IMAGE_VIEW_POSITION, 0);
                mFragment.startActivity(intent);
            });
        } else {
            // Clears a listener left from an earlier bind of this recycled holder.
            itemView.setOnClickListener(null);
        }
    }

    private void playVideo(JSONObject item, News news, boolean isYoutube) {
        // Empty rather than null when absent, so the checks below need no null test.
        String videoId = item.optString(Constants.ARTICLE_VIDEO_ID, "");
        if (isYoutube) {
            // With a video id the watch URL is built, so id abc gives the address ending in v=abc;
            // without one the item's url is opened as given.
            String url = videoId.isEmpty() ? item.optString(Constants.ARTICLE_URL) : YOUTUBE_WATCH_URL + videoId;
            mFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        Intent intent = new Intent(itemView.getContext(), FullscreenLiveVideo.class);
        intent.putExtra(Constants.INTENT_KEY_VIDEO_ID, videoId);
        // Null rather than empty when the item has no url.
        intent.putExtra(Constants.INTENT_KEY_VIDEO_URL, item.optString(Constants.ARTICLE_URL, null));
        intent.putExtra(Constants.INTENT_KEY_VIDEO_TITLE, getText(item.opt(Constants.IMAGE_VIEW_CAPTION)));
        // news may be null; the player then gets no article id or title.
        if (news != null) {
            intent.putExtra(Constants.INTENT_KEY_ARTICLE_ID, news.getGuid());
            intent.putExtra(Constants.INTENT_KEY_ARTICLE_TITLE, news.getTitle());
        }
        // The source goes as the enum's ordinal, so the receiver must read it back with the same
        // enum order.
        intent.putExtra("source", Constants.FULL_SCREEN_VIDEO_SOURCE.VOD.ordinal());
        mFragment.startActivity(intent);
    }
}
