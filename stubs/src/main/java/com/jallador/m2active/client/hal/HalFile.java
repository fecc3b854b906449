// Stand-in for the script engine's file contract (hal.HalFile), which AndroidFile implements.
package com.jallador.m2active.client.hal;

public interface HalFile {
    long getSize();
    byte[] getBytes();
    Object getFile();
    boolean isReadOnly();
    boolean isDir();
    String devicePath();
}
