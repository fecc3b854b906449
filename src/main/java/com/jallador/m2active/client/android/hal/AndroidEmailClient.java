/*
 * Opens the device's mail apps through a chooser with an ACTION_SEND intent, adding recipient, CC
 * and body only when they are non-empty; HTML wins over plain text and is converted with
 * Html.fromHtml.
 */
package com.jallador.m2active.client.android.hal;

import android.content.Intent;
import android.text.Html;

import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.hal.HalEmailClient;

public class AndroidEmailClient implements HalEmailClient {

	@Override
	public boolean openNativeEmailClient(String to, String cc, String plainText, String html) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc2822");

		if (null != to && to.length() > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
		}

		if (null != html && html.length() != 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(html));
		} else if (null != plainText && plainText.length() > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, plainText);
		}

		if (null != cc && cc.length() > 0) {
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { cc });
		}

		M2ActiveClient.activity.startActivity(Intent.createChooser(emailIntent, ""));

		// True only means the chooser was started; whether mail is sent is not known here.
		return true;
	}

}
