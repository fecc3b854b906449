/*
 * Builds Volley HTTP requests for named REST methods, then adds them to the request queue of
 * VolleyClient.getInstance(). Each method's verb, content type, host and path are read from that
 * client's method map. Path placeholders and query parameters are stored on this object and read
 * only when the URL is assembled, so setPathId and addUrlParameter must run before find,
 * findString or save. find and findString send GET requests, while save converts the configured
 * verb to a Volley constant and sends the parameters as a JSON body. Every outcome reaches the
 * caller through VolleyCallback, with network errors turned into text by getErrorMessage.
 */
package com.lanlenor.volley.models;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lanlenor.volley.base.VolleyClient;
import com.lanlenor.volley.networking.VolleyCallback;
import com.lanlenor.volley.request.VolleyJsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyQuery {

    private static final String TAG = VolleyQuery.class.getName();
    /**
     * Key under which findString places the plain-text response body.
     */
    private static final String RESPONSE_DATA = "data";
    private static final String ERROR_MSG = "The method to this request is not defined";

    /**
     * Placeholder name to value, substituted into the configured path as ":name".
     */
    private HashMap<String, String> mIds = new HashMap<>();
    /**
     * Query parameter name to value, rendered by getKeyParameters.
     */
    private HashMap<String, String> mKeys = new HashMap<>();
    /**
     * These three fields hold the values computed by the most recent find or save call and are
     * overwritten on each call.
     */
    private int mRequestMethod;
    private String mContentType;
    private String mRequestHost;
    /**
     * Seconds, not milliseconds: doRequest multiplies by 1000, so the default 20 becomes an
     * initial timeout of 20000 ms.
     */
    private int mRequestTimeOut = 20; //second

    public int getRequestTimeOut(){
        return  mRequestTimeOut;
    }

    public VolleyQuery(){ }

    /**
     * Stored on the client under "API_BASIC_AUTH" rather than on this query, with the token kept
     * as the password entry and "enabled" set to the string "true".
     */
    public void setBasicAuth(String bearerToken, String userName) {
        Map<String, String> values = new HashMap<>();
        values.put("password", bearerToken);
        values.put("username", userName);
        values.put("enabled", "true");
        VolleyClient.getInstance().addRestConfigValue("API_BASIC_AUTH", values);
    }

    public void setHeaders(String name, String value) {
        VolleyClient.getInstance().setHeader(name, value);
    }

    public void seTimeOut(int timeOut){
        this.mRequestTimeOut = timeOut;
    }

    public HashMap<String, String> getRestIds() {
        return this.mIds;
    }

    public HashMap<String, String> getRestKeys() {
        return this.mKeys;
    }

    /**
     * Returns the value just stored; a repeated key overwrites the earlier value.
     */
    public String setPathId(String key, String value) {
        mIds.put(key, value);
        return mIds.get(key);
    }

    public void addUrlParameter(String entity, String value) {
        mKeys.put(entity, value);
    }

    /**
     * Puts '?' before the first pair and '&' before later ones, and returns "" when there are no
     * parameters. The order follows HashMap iteration, so it is not guaranteed. For example, {q:
     * "a b"} gives "?q=a+b", because URLEncoder uses form encoding, where a space becomes '+'.
     */
    public String getKeyParameters() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        if (mKeys != null) {
            for (String key: mKeys.keySet()) {
                builder.append(isFirst ? '?' : '&');
                builder.append(key);
                builder.append('=');
                builder.append(URLEncoder.encode(mKeys.get(key)));
                isFirst = false;
            }
        }
        return builder.toString();
    }

    public String getContentType(String method){
        // A method name missing from the map makes this throw a NullPointerException; find and
        // save catch it and report ERROR_MSG.
        Object object = ((Map) VolleyClient.getInstance().getMethods().get(method)).get("contentType");

        return object.toString();
    }

    public String getRestUrl(String method) {
        String url = "";
        try {
            VolleyClient client = VolleyClient.getInstance();
            Map<String, Object> config = (Map)VolleyClient.getInstance().getMethods().get(method);
            Object sMethodUrl = config.get("host");
            StringBuilder builder = new StringBuilder();
            if (sMethodUrl != null && !sMethodUrl.toString().isEmpty()) {
                builder.append("" + sMethodUrl);
            } else {
                String subdomain = client.getSubdomain() != null ? (client.getSubdomain() + ".") : "";
                Object baseURL = client.getRestConfig().get("REST_URL");
                builder.append(String.format("%s://%s%s", client.getProtocol(), subdomain, baseURL));
            }

            // The query string is joined to the path before placeholders are replaced, so the
            // final path carries the parameters.
            String paramKeys =  config.get("path").toString();
            String keys = this.getKeyParameters();

            if(!keys.isEmpty()){
                paramKeys = paramKeys + keys;
            }

            // replace ":id" style placeholders in the path with their values, longest names first
            if (mIds != null) {
                List<String> sortedKeys = new ArrayList<>(mIds.keySet());
                // Longest names are replaced first so a short key cannot eat the prefix of a
                // longer one. With keys "id" and "idUser" and the path "u/:idUser/:id", replacing
                // "id" first would break ":idUser".
                Collections.sort(sortedKeys, (a, b) -> b.length() - a.length());
                for (String key: sortedKeys) {
                    paramKeys = paramKeys.replace(":" + key, mIds.get(key));
                }
            }
            url = builder.toString();
            if (url.substring(url.length() - 1).equals("/")) {
                url = url.substring(0, url.length() - 1);
            }

            if (paramKeys != null && !paramKeys.isEmpty() && paramKeys.substring(0,1).equals("/")) {
                paramKeys = paramKeys.substring(1);
            }

            url = url + (paramKeys != null && !paramKeys.isEmpty() ? ("/" + paramKeys) : "");
        } catch (Exception e){
            Log.e(TAG, e.getMessage());

        }
        return url;
    }

    public int getServerMethod(String method) {
        int requestMethod = -1;
        try {
            Map<String, Object> currentMethod = (Map)VolleyClient.getInstance().getMethods().get(method);
            Object sMethod = currentMethod.get("method");
            // Only these four verbs are mapped. Anything else, or a method missing from the map,
            // yields -1, which save treats as undefined.
            switch (sMethod.toString()) {
                case "POST":
                    requestMethod = Request.Method.POST;
                    break;
                case "PUT":
                    requestMethod = Request.Method.PUT;
                    break;
                case "PATCH":
                    requestMethod = Request.Method.PATCH;
                    break;
                case "DELETE":
                    requestMethod = Request.Method.DELETE;
                    break;
                default:
                    requestMethod = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return requestMethod;
    }

    public JsonObjectRequest doRequest(int method,
                                       String contentType,
                                        String url,
                                       Map<String, Object> params,
                                        int timeoutSeconds,
                                       final VolleyCallback callback){
        // With null params the request carries no JSON body.
        JSONObject json = null;
        if (params != null) {
            json = new JSONObject(params);
        }

        // The request is built with its callbacks wired but is not queued here; callers add it to
        // the queue themselves.
        JsonObjectRequest jsonObjectRequest = new VolleyJsonObjectRequest(method,
                url, json, contentType,
                response -> callback.onSuccess(response),
                error -> callback.onFail(getErrorMessage(error)));
        // Only the initial timeout comes from the caller; the retry count and backoff multiplier
        // stay at Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * timeoutSeconds,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return jsonObjectRequest;
    }

    public void find(final String method, final VolleyCallback callback) {
        try {
            mRequestHost = getRestUrl(method);
            mContentType = this.getContentType(method);
            JsonObjectRequest jsonObjectRequest = doRequest(
                Request.Method.GET,
                mContentType,
                 mRequestHost,
                    null,
                 mRequestTimeOut,
                  callback);
            // Tags the request with the method name so it can be identified by that name in the
            // queue.
            jsonObjectRequest.setTag(method);
            VolleyClient.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e){
            Log.e(TAG, ERROR_MSG, e);
            callback.onFail(ERROR_MSG);
        }
    }

    /**
     * Performs a GET request and wraps the plain text response under the "data" key.
     * @param method method
     * @param callback callback
     */
    public void findString(final String method, final VolleyCallback callback) {
        try {

            mRequestHost = getRestUrl(method);
            // No content type or retry policy is set here, so Volley's defaults apply and
            // mRequestTimeOut is ignored.
            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET, mRequestHost,
                    response -> {
                        JSONObject objResponse = new JSONObject();
                        try {
                            objResponse.put(RESPONSE_DATA, response);
                            callback.onSuccess(objResponse);
                        } catch (JSONException e) {
                            // If wrapping fails, the error is only logged and the callback is
                            // never invoked.
                            Log.e(TAG, e.getMessage());
                        }
                    },
                    error -> callback.onFail(getErrorMessage(error)));
            VolleyClient.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e){
            Log.e(TAG, ERROR_MSG, e);
            callback.onFail(ERROR_MSG);
        }
    }

    public void save(final String method, Map<String, Object> params, final VolleyCallback callback) {
        try {
            mRequestMethod = getServerMethod(method);
            mRequestHost = getRestUrl(method);
            // An unknown method name leaves getServerMethod at -1 and getRestUrl at "", and then
            // this call throws. That sends such names to the catch block rather than the else
            // branch.
            mContentType = this.getContentType(method);

            // An unmapped method fails through the callback. An exception below is logged and
            // also fails through the callback.
            if(mRequestMethod != -1){
                JsonObjectRequest jsonObjectRequest = doRequest(
                        mRequestMethod,
                        mContentType,
                        mRequestHost,
                        params,
                        mRequestTimeOut,
                       callback);
                jsonObjectRequest.setTag(method);
                VolleyClient.getInstance().addToRequestQueue(jsonObjectRequest);
            }else{
                Log.d(TAG, ERROR_MSG);
                callback.onFail(ERROR_MSG);
            }


        } catch (Exception e){
            Log.e(TAG, ERROR_MSG, e);
            callback.onFail(ERROR_MSG);
        }
    }

    public void save(final String method, final VolleyCallback callback) {
        // Same as the three-argument save, but the request carries no body.
        this.save(method, null, callback);
    }

    /**
     * Returns the raw response body in the platform charset. If there is no response, it falls
     * back to a generic JSON error.
     */
    private String getErrorMessage(VolleyError error){

        NetworkResponse networkResponse = error.networkResponse;

        String errorMessage = null;

        try {
            // String.valueOf turns a null error message into the text "null" before logging.
            Log.e(TAG, String.valueOf(error.getMessage()));
            // When there is no network response, or its data is null, this throws and the fallback
            // runs instead.
            errorMessage =  new String(networkResponse.data);
        }catch (Exception e){

            JSONObject wsResponse = new JSONObject();
            try {
                wsResponse.put("code",
                        networkResponse == null ? "400" 
                            : String.valueOf(networkResponse.statusCode));
                wsResponse.put("message",
                  "Something went wrong, please try again later.");
            } catch (JSONException e2) {
                Log.e(TAG, e2.getMessage());
            }
            errorMessage = wsResponse.toString();
        }

        return errorMessage;
    }
}
