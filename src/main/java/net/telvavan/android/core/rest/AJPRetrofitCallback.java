/*
 * Base Retrofit callback that turns a failed request into a short Toast and a log line. failure
 * first derives a status: 503 for an unexpected error, otherwise the response status if there is a
 * response, and 0 if there is none. It then picks a string resource for that status, and statuses
 * with no resource stay silent. success is empty, so subclasses override it to use the data while
 * keeping this failure handling.
 */
package net.telvavan.android.core.rest;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import net.telvavan.android.core.ContextCreator;
import net.telvavan.android.core.R;

import org.apache.http.HttpStatus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base implementation for Retrofit asynchronous requests
 *
 */

public class AJPRetrofitCallback<T> implements Callback<T> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Static, so all instances share one Context, and each new callback overwrites it with
     * whatever ContextCreator returns at that time.
     */
    private static Context mContext;

    public AJPRetrofitCallback(){
        mContext = ContextCreator.getContext();
    }

    @Override
    public void success(T data, Response response) {

    }

    @Override
    public void failure(RetrofitError error) {
        try {
            int messageId = 0;
            int status = 0;

            if (error.getKind().equals(RetrofitError.Kind.UNEXPECTED)) {
                status = HttpStatus.SC_SERVICE_UNAVAILABLE;
            } else if (error.getResponse() != null) {
                status = error.getResponse().getStatus();
            }

            switch (status) {
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED:
                case HttpStatus.SC_ACCEPTED:
                case HttpStatus.SC_CONTINUE:
                    break;
                // Status 0 means no response arrived, for example after a network error, and shows
                // the no-response message.
                case 0:
                    messageId = R.string.dialog_message_no_response_received;
                    break;
                case HttpStatus.SC_SERVICE_UNAVAILABLE:
                case HttpStatus.SC_GATEWAY_TIMEOUT:
                    messageId = R.string.dialog_message_service_unavailable;
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    messageId = R.string.dialog_message_bad_request;
                    break;
                // 502 uses the gateway-timeout text. Unlisted codes such as 404 keep messageId 0
                // and produce neither a toast nor a log line.
                case HttpStatus.SC_BAD_GATEWAY:
                    messageId = R.string.dialog_message_gateway_timeout;
                    break;
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    messageId = R.string.dialog_message_internal_error;
                    break;
                case HttpStatus.SC_NOT_ACCEPTABLE:
                    messageId = R.string.dialog_message_request_not_accepted;
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                case HttpStatus.SC_FORBIDDEN:
                    messageId = R.string.dialog_message_forbidden;
                    break;
            }

            if (messageId > 0) {
                String errorMessage = mContext.getResources().getString(messageId);
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();

                // Without a response the log repeats the toast text; otherwise it logs Retrofit's
                // error message.
                if (error.getResponse() == null) {
                    Log.e(TAG, errorMessage);
                } else {
                    Log.e(TAG, "error executing request: " + error.getMessage());
                }
            }

        } catch (Exception ex) {
            // Any exception raised while building the message or toast is printed here instead of
            // propagating to Retrofit.
            ex.printStackTrace();
        }
    }

}
