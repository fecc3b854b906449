package net.alsatro.english.controller;

import android.app.Activity;
import android.content.Intent;

import net.alsatro.english.model.Share;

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
     * The text is the description followed by the link; the title goes in the subject.
     */
    public void configuredShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, share.getContentTitle());
        String text = share.getContentDescription();
        if (share.getShareURL() != null) {
            text = text == null ? share.getShareURL() : text + " " + share.getShareURL();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, share.getContentTitle()));
    }
}
