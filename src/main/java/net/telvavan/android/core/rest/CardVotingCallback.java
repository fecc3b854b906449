package net.telvavan.android.core.rest;

/**
 * Listener for the card thumb voting response
 *
 */
public interface CardVotingCallback {

    /**
     * The vote count arrives as a String; parse it before doing arithmetic.
     */
    void onCardVotingResponse(boolean successful, String votes);

}
