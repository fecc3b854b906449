// Stand-in for Google Maps API v1's MapActivity (the old SDK add-on's maps.jar, served by no
// registry): a plain Activity that asks whether a route is shown.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
