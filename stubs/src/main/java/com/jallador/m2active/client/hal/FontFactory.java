// Stand-in for the script engine's font factory contract (hal.FontFactory).
package com.jallador.m2active.client.hal;

import com.jallador.m2active.client.core.resources.ResourceTypes;

public interface FontFactory {
    Font createFont(String fontname, String fontUrl, double pixelSize, boolean scaleToPlatform);
    void fontReceived(Font f, ResourceTypes.Resource resource);
}
