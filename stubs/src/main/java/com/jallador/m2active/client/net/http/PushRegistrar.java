// Stand-in for the script engine's HTTP credentials provider (net.http.PushRegistrar): asked for
// {user, password} when a server challenges; null gives up.
package com.jallador.m2active.client.net.http;

public interface PushRegistrar {
    String[] getCredentials(HttpResponse response, String host, String realm);
}
