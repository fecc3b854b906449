package net.telvavan.android.core.rest;

/**
 * Listener for the GET requests
 *
 */
public interface GetResponseCallback {

    /**
     * Receives the callback result
     */
    void onDataReceived(RestResponse response);

}
