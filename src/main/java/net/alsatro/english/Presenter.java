package net.alsatro.english;

/**
 * Lifecycle calls a screen forwards to its presenter.
 */
public interface Presenter {

    void onStart();

    void onResume();
}
