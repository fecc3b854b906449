/*
 * Callback type that adds a success method receiving a Class.
 */
package com.lanlenor.volley.networking;

public interface VolleyResponse extends VolleyCallback {

    void onSuccess(Class successClass) ;
}
