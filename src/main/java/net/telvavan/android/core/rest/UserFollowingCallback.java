/*
 * Receives the status and response text of adding or removing a user following.
 */
package net.telvavan.android.core.rest;

public interface UserFollowingCallback {

    /*User Following*/
    void onUserFollowingAddResponse(boolean status, String responseText);
    void onUserFollowingRemoveResponse(boolean status, String responseText);

}
