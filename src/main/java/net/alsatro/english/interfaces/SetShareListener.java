package net.alsatro.english.interfaces;

/**
 * Receives the summary of the shown article as the text to share.
 */
public interface SetShareListener {

    void setContentDescription(String description);
}
