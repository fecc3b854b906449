package net.telvavan.android.core.rest;

/**
 * Listener for the debate card vote response
 *
 */
public interface DebateCardVoteCallback {

    /**
     * Unlike the other voting listeners, the total arrives as an int.
     */
    void onDebateVotingResponse(boolean successful, int totalVotes);
}
