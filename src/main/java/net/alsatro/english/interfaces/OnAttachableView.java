package net.alsatro.english.interfaces;

/**
 * A view holder told when its view is attached to or detached from the window.
 */
public interface OnAttachableView {

    void onViewAttachedToWindow();

    void onViewDetachedFromWindow();
}
