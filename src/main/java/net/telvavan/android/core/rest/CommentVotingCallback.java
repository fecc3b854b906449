package net.telvavan.android.core.rest;

/**
 * Listener for the comment upvote downvote response
 *
 */
public interface CommentVotingCallback {

    /**
     * Separate results for up/down votes and for flagging as inappropriate; both carry votes as a
     * String.
     */
    void onCommentVotingResponse(boolean successful, String votes);

    void onCommentInappropriateResponse(boolean successful, String votes);

}
