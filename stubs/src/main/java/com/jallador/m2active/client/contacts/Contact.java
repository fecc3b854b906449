// Stand-in for the script engine's contact value (contacts.Contact).
package com.jallador.m2active.client.contacts;

import java.util.Hashtable;

public class Contact {
    public String displayName;
    public String firstName;
    public String lastName;
    public Hashtable<String, String> phoneNumbers;
    public Hashtable<String, String> emailAddresses;
}
