/*
 * Receives the status and response text of adding or removing a story following.
 */
package net.telvavan.android.core.rest;

public interface StoryFollowingCallback {

    /*Story Following*/
    void onStoryFollowingAddResponse(boolean status, String responseText);
    void onStoryFollowingRemoveResponse(boolean status, String responseText);

}
