// Stand-in for the script engine's contact pick channel (contacts.ContactResult): records each
// result for callers.
package com.jallador.m2active.client.contacts;

import java.util.ArrayList;
import java.util.List;

public final class ContactResult {
    private static final List<String> results = new ArrayList<>();
    private static Contact lastContact;

    private ContactResult() {
    }

    public static synchronized void contactPicked(Contact contact) {
        lastContact = contact;
        results.add("contact " + contact.displayName);
    }

    public static synchronized void phoneNumberPicked(String number) {
        results.add("phone " + number);
    }

    public static synchronized void emailPicked(String email) {
        results.add("email " + email);
    }

    public static synchronized void cancelled() {
        results.add("cancelled");
    }

    public static synchronized List<String> results() {
        return new ArrayList<>(results);
    }

    public static synchronized Contact lastContact() {
        return lastContact;
    }
}
