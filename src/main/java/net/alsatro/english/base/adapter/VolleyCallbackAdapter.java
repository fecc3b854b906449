package net.alsatro.english.base.adapter;

import com.lanlenor.volley.networking.VolleyCallback;

import org.json.JSONObject;

/**
 * A VolleyCallback that does nothing; callers override only what they need.
 */
public class VolleyCallbackAdapter implements VolleyCallback {

    @Override
    public void onInit() {
    }

    @Override
    public void onSuccess(JSONObject response) {
    }

    @Override
    public void onFail(String error) {
    }
}
