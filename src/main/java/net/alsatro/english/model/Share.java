/*
 * Plain mutable holder filled through setters before sharing. Nothing is checked or defaulted, so
 * any field left unset reads null.
 */
package net.alsatro.english.model;

/**
 * What the share chooser sends: a title, a text, the link and an optional image.
 */
public class Share {

    private String contentTitle;
    private String contentDescription;
    /**
     * The link exactly as given; nothing here validates or encodes it.
     */
    private String shareURL;
    private String imageUrl;

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
