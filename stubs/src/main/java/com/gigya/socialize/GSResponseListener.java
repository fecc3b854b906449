// Stand-in for the Gigya socialize SDK's GSResponseListener (see android.GSAPI).
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
