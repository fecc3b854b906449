/*
 * Extends Volley's JsonObjectRequest so each request sends the content type it was given. Its
 * headers are built each time Volley asks for them: a copy of VolleyClient's shared headers, plus
 * a Basic Authorization header when the API_BASIC_AUTH config map allows it.
 */
package com.lanlenor.volley.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanlenor.volley.base.VolleyClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON request that sends the endpoint's content type, the headers set on VolleyClient and,
 * when enabled, the basic auth of VolleyClient's API_BASIC_AUTH config.
 */
public class VolleyJsonObjectRequest extends JsonObjectRequest {

    private final String mContentType;

    public VolleyJsonObjectRequest(int method, String url, JSONObject jsonRequest, String contentType,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.mContentType = contentType;
    }

    @Override
    public String getBodyContentType() {
        // A null contentType falls back to the JsonObjectRequest default; otherwise
        // "application/json" becomes "application/json; charset=utf-8".
        return mContentType != null ? mContentType + "; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The copy keeps the added Authorization header out of the shared map that VolleyClient
        // holds.
        Map<String, String> headers = new HashMap<>(VolleyClient.getInstance().getHeaders());
        Object basicAuth = VolleyClient.getInstance().getRestConfig().get("API_BASIC_AUTH");
        // Auth is on only for a map whose "enabled" value is the string "true"; a Boolean true
        // does not count.
        if (basicAuth instanceof Map && "true".equals(((Map) basicAuth).get("enabled"))) {
            String credentials = ((Map) basicAuth).get("username") + ":" + ((Map) basicAuth).get("password");
            // NO_WRAP keeps the Base64 text on one line, since a line break would split the header
            // value.
            headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        }
        return headers;
    }
}
