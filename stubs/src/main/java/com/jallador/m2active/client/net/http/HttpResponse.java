// Stand-in for the script engine's HTTP operation (net.http.HttpResponse): the request's values for
// whoever runs it, its attempts (each challenge answered is one more), and its outcome, delivered
// to the listener on the main looper unless the operation was cancelled by then.
package com.jallador.m2active.client.net.http;

import android.os.Handler;
import android.os.Looper;

public class HttpResponse {
    private final HttpRequest request;
    private volatile boolean cancelled;
    private volatile int attempts;
    private volatile int statusCode;
    private volatile Object result;
    private volatile boolean delivered;

    HttpResponse(HttpRequest request) {
        this.request = request;
    }

    public String getUrl() {
        return request.url;
    }

    public String getMethod() {
        return HttpRequest.METHODS[request.method];
    }

    public String getBody() {
        return request.body;
    }

    public PushRegistrar getAuthenticator() {
        return request.authenticator;
    }

    /** Counts one more attempt; the count so far. */
    public int nextAttempt() {
        return ++attempts;
    }

    public int getAttemptCount() {
        return attempts;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The answer: a table for JSON, else its text. */
    public Object getResult() {
        return result;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void complete(int status, Object answer) {
        statusCode = status;
        result = answer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                delivered = true;
                if (request.listener != null) {
                    request.listener.onResponse(this, status);
                }
            }
        });
    }
}
