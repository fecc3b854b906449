// Stand-in for the Gigya socialize SDK's GSKeyNotFoundException (see android.GSAPI).
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String key) {
        super("GSObject does not contain a value for key " + key);
    }
}
