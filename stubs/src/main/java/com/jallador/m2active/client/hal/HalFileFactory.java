// Stand-in for the script engine's file factory contract (hal.HalFileFactory).
package com.jallador.m2active.client.hal;

public interface HalFileFactory {
    HalFile getFileFromUrl(String url, boolean isAsset);
}
