package net.alsatro.english.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.alsatro.english.model.Share;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Opens the system share sheet for a piece of content.
 */
public class ShareController {

    private final Activity activity;
    private final Share share;

    public ShareController(Activity activity, Share share) {
        this.activity = activity;
        this.share = share;
    }

    /**
     * The text is the description followed by the link; the title goes in the subject. A share
     * with an image first writes it to the cache (ImageController) and attaches it through the
     * FileProvider; without one, or when it can't be had, the text goes alone.
     */
    public void configuredShare() {
        if (share.getImageUrl() == null) {
            startChooser(null);
            return;
        }
        ImageController.getLoadImage(share.getImageUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startChooser, e -> {
                    Timber.tag("ShareController").e(e);
                    startChooser(null);
                });
    }

    private void startChooser(Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image != null ? "image/*" : "text/plain");
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, share.getContentTitle());
        String text = share.getContentDescription();
        if (share.getShareURL() != null) {
            text = text == null ? share.getShareURL() : text + " " + share.getShareURL();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, share.getContentTitle()));
    }
}
