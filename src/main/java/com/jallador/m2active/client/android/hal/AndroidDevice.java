/*
 * Supplies device services on Android: ANDROID_ID as a unique ID, Unix time and local time from
 * the default Calendar, and opening URLs or dialing numbers through intents started on
 * M2ActiveClient.activity.
 */
package com.jallador.m2active.client.android.hal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.hal.HalDevice;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;

public class AndroidDevice implements HalDevice {

  public AndroidDevice() {
  }

  public String getUniqueID() {
    String androidID = Settings.Secure.getString(M2ActiveClient.activity.getContentResolver(),
        Settings.Secure.ANDROID_ID);

    // Without an ANDROID_ID a fixed string is returned, so every such device reports the same ID.
    if (null == androidID) {
      androidID = "AndroidEmulator";
    }

    return androidID;
  }

  @Override
  public int getLocalTime() {
    int currentUnixTime = getUnixTimestamp();
    return currentUnixTime + getLocalTimeOffsetAtUTCTime(currentUnixTime);
  }

  @Override
  public boolean openUrl(String url) {
    // Returns false rather than throwing when the URL cannot be parsed or no activity handles the
    // intent.
    boolean urlOpened = false;

    try {
      Intent intent = Intent.getIntent(url);
      M2ActiveClient.activity.startActivity(intent);
      urlOpened = true;
    } catch (URISyntaxException e) {
    } catch (ActivityNotFoundException e) {
    }

    return urlOpened;
  }

  @Override
  public boolean callPhoneNumber(String number) {
    boolean numberCalled = false;

    try {
      Intent intent = Intent.getIntent("tel:" + number);
      M2ActiveClient.activity.startActivity(intent);
      numberCalled = true;
    } catch (URISyntaxException e) {
    } catch (ActivityNotFoundException e) {
    }

    return numberCalled;
  }

  @Override
  public int getLocalTimeOffsetAtUTCTime(int timestamp) {
    Calendar mCalendar = Calendar.getInstance();
    mCalendar.setTime(new Date(timestamp * 1000L));
    int mGMTOffset = mCalendar.get(Calendar.ZONE_OFFSET);
    int mDSTOffset = mCalendar.get(Calendar.DST_OFFSET);
    return (int) ((mGMTOffset + mDSTOffset) / 1000L);
  }

  @Override
  public int getUnixTimestamp() {
    // Whole seconds since the epoch, cut to int.
    return (int) (System.currentTimeMillis() / 1000L);
  }

}
