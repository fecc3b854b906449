package net.telvavan.android.core.rest;

/**
 * Listener for the PUT requests
 *
 */
public abstract class PutResponseCallback {

    /**
     * Receives the callback result
     */
    protected abstract void onDataReceived(RestResponse response);

}
