// Stand-in for the script engine's activity contract (platform.PlatformActivity): the activity
// that hosts the engine opens its bundled resources.
package com.jallador.m2active.client.platform;

import java.io.InputStream;

public interface PlatformActivity {
    InputStream openResource(String path);
}
