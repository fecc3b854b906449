// Stand-in for the script engine's location listener contract (platform.LocationListener2).
package com.jallador.m2active.client.platform;

import com.jallador.m2active.client.location.LocationFix;

public interface LocationListener2 {
    void locationStateChange(int state);
    void locationUpdated(LocationFix fix);
}
