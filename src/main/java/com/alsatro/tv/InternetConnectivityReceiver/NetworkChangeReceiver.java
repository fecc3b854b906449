/*
 * Answers each connectivity broadcast by checking the Wi-Fi and mobile networks. It posts 27 on
 * the application bus when either is connected and 28 otherwise, and MainActivity's subscriber
 * hides or shows its error text accordingly.
 */
package com.alsatro.tv.InternetConnectivityReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alsatro.tv.MainApplication;

import net.telvavan.android.core.AJPSystemBusEvent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    AJPSystemBusEvent busEvent;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo activeNetwork2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // No other network type is checked, so a device connected only through another kind of
        // network reports 28.
        if ((activeNetwork1 != null && activeNetwork1.isConnected()) || (activeNetwork2 != null && activeNetwork2.isConnected()))
        {
            Log.d("Network Available ", "Network Available");

            // 27: network reconnected
            busEvent= new AJPSystemBusEvent(27);
            MainApplication.getBus().post(busEvent);


        } else
        {
            Log.d("Network Not Available ", "Network Not Available");
            // 28: network disconnected
            busEvent= new AJPSystemBusEvent(28);
            MainApplication.getBus().post(busEvent);

        }
    }
}
