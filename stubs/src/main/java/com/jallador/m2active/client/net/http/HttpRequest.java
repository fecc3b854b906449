// Stand-in for the script engine's HTTP request (net.http.HttpRequest). send() hands the
// operation to the platform's HTTP client (the HAL), which runs it and completes it.
// Methods: 0 GET, 1 POST, 2 PUT, 3 DELETE.
package com.jallador.m2active.client.net.http;

import com.jallador.m2active.client.platform.Platform2;

public class HttpRequest {
    static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    final String url;
    int method;
    String body;
    PushRegistrar authenticator;
    HttpResponseListener listener;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setAuthenticator(PushRegistrar authenticator) {
        this.authenticator = authenticator;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setListener(HttpResponseListener listener) {
        this.listener = listener;
    }

    public HttpResponse send() {
        HttpResponse response = new HttpResponse(this);
        Platform2.getInstance().getHttpClient().addOperation(response);
        return response;
    }
}
