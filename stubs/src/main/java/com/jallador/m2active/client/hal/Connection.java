// Stand-in for the script engine's socket connection contract (hal.Connection).
package com.jallador.m2active.client.hal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Connection {
    void close() throws IOException;
    DataInputStream openDataInputStream() throws IOException;
    DataOutputStream openDataOutputStream() throws IOException;
}
