// Stand-in for the script engine's HTTP completion callback (net.http.HttpResponseListener).
package com.jallador.m2active.client.net.http;

public interface HttpResponseListener {
    void onResponse(HttpResponse response, int status);
}
