/*
 * Immutable holder of a numeric response code and its response text, both fixed when the
 * constructor runs.
 */
package net.telvavan.android.core.rest;

public final class RestResponse {
    private final int mResponseCode;
    private final String mResponse;

    public RestResponse(int responseCode, String response) {
        mResponseCode = responseCode;
        mResponse = response;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponse() {
        return mResponse;
    }


}
