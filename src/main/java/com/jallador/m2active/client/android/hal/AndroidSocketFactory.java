/*
 * Opens a blocking TCP connection to hostname and port and wraps it in an AndroidSocket; connect
 * failures surface as the IOException thrown by the Socket constructor.
 */
package com.jallador.m2active.client.android.hal;

import java.io.IOException;
import java.net.Socket;

import com.jallador.m2active.client.hal.Connection;
import com.jallador.m2active.client.hal.ConnectionFactory;

public class AndroidSocketFactory implements ConnectionFactory
{

    @Override
    public Connection open(String hostname, int port) throws IOException
    {
        Socket socket = new Socket(hostname, port);
        return new AndroidSocket(socket);
    }
}
