/*
 * Extracts a URL from JSON whose "data" field holds a nested object, either directly or as JSON
 * text.
 */
package net.telvavan.loginmodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json data helper
 */
public class JsonDataHelper {
    public static String getPictureUrlFromJson(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // getString returns a nested object as text, and that text is then parsed again; any
        // missing key throws JSONException.
        String dataString = jsonObject.getString("data");
        JSONObject dataObject = new JSONObject(dataString);
        return dataObject.getString("url");
    }
}
