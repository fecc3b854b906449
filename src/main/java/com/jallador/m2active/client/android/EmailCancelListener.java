/*
 * Reports a cancelled contact pick to ContactResult whenever the dialog it is attached to is
 * cancelled; the dialog argument itself is not read.
 */
package com.jallador.m2active.client.android;

import android.content.DialogInterface;

import com.jallador.m2active.client.contacts.ContactResult;

/** Cancelling the e-mail dialog cancels the pick. */
public class EmailCancelListener implements DialogInterface.OnCancelListener {
    private final M2ActiveClient client;

    public EmailCancelListener(M2ActiveClient client) {
        this.client = client;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ContactResult.cancelled();
    }
}
