package com.lanlenor.volley.networking;

import org.json.JSONObject;

/**
 * The outcome of a VolleyQuery request: onSuccess with the JSON answer, or onFail with the error
 * body (or a {"code","message"} JSON text).
 */
public interface VolleyCallback {

    void onInit();

    void onSuccess(JSONObject response);

    void onFail(String error);
}
