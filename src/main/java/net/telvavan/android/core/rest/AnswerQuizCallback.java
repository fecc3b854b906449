package net.telvavan.android.core.rest;

/**
 * Listener for the Answer quiz response
 *
 */
public interface AnswerQuizCallback {

    /**
     * Reports whether the request succeeded, plus the correct answer's id.
     */
    void onAnswerQuizResponse(boolean successful, String correctAnswerId);

}
