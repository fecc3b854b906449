/*
 * Adapts an already connected java.net.Socket to Connection. Each open call wraps the socket's own
 * stream in a new Data stream, and close closes the socket itself.
 */
package com.jallador.m2active.client.android.hal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import com.jallador.m2active.client.hal.Connection;

public class AndroidSocket implements Connection
{
    Socket socket;

    public AndroidSocket(Socket socket)
    {
    	this.socket = socket;
    }

    @Override
    public void close() throws IOException
    {
    	socket.close();
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException
    {
        return new DataInputStream(socket.getInputStream());

    }

    /**
     * Open a data output stream
     * 
     * @return the data output
     */
    @Override
    public DataOutputStream openDataOutputStream() throws IOException
    {
        return new DataOutputStream(socket.getOutputStream());
    }
}
