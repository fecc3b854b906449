package net.telvavan.android.core.rest;

/**
 * Listener for the POST requests
 *
 */
public abstract class PostResponseCallback {

    /**
     * Receives the callback result
     */
    protected abstract void onDataReceived(RestResponse response);

}
