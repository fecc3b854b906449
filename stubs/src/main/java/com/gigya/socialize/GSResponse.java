// Stand-in for the Gigya socialize SDK's GSResponse (see android.GSAPI): the answer to one request.
// Its data holds statusCode, errorCode and, on an error, errorMessage and errorDetails, besides the
// method's own fields.
package com.gigya.socialize;

public class GSResponse {
    private final String method;
    private final GSObject data;

    public GSResponse(String method, GSObject data) {
        this.method = method;
        this.data = data;
    }

    public int getErrorCode() {
        return Integer.parseInt(data.getString("errorCode", "0"));
    }

    public String getErrorDetails() {
        return data.getString("errorDetails", data.getString("errorMessage", ""));
    }

    public GSObject getData() {
        return data;
    }

    public String getString(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }

    @Override
    public String toString() {
        return method + " " + data;
    }
}
