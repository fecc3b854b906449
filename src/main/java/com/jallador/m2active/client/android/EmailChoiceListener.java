/*
 * Turns a dialog click into a picked e-mail by indexing the constructor's address array with the
 * clicked position.
 */
package com.jallador.m2active.client.android;

import android.content.DialogInterface;

import com.jallador.m2active.client.contacts.ContactResult;

/** The address chosen in the e-mail dialog is the picked e-mail. */
public class EmailChoiceListener implements DialogInterface.OnClickListener {
    private final M2ActiveClient client;
    private final CharSequence[] emails;

    public EmailChoiceListener(M2ActiveClient client, CharSequence[] emails) {
        this.client = client;
        this.emails = emails;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The array must hold the addresses in the order the dialog lists them.
        ContactResult.emailPicked(emails[which].toString());
    }
}
