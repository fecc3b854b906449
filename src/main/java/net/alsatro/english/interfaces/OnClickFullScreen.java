package net.alsatro.english.interfaces;

/**
 * A tap on a full screen image shows (visible) or hides (gone) the controls around it.
 */
public interface OnClickFullScreen {

    void visible();

    void gone();
}
