// Stand-in for the script engine's HTTP contract (hal.HalHttpClient): the engine hands each
// HttpResponse (the operation) to the HAL, which runs it and completes it.
package com.jallador.m2active.client.hal;

import a.a.a.a.b_2;

import com.jallador.m2active.client.net.http.HttpResponse;

public interface HalHttpClient {
    void addOperation(HttpResponse response);
    void cancelOperation(HttpResponse response);
    String luaTable2JSON(b_2 table);
}
