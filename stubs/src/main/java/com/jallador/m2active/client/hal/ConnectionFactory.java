// Stand-in for the script engine's socket factory contract (hal.ConnectionFactory).
package com.jallador.m2active.client.hal;

import java.io.IOException;

public interface ConnectionFactory {
    Connection open(String hostname, int port) throws IOException;
}
