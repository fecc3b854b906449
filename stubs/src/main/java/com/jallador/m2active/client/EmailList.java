// Stand-in for the script engine's list of e-mail addresses (EmailList).
package com.jallador.m2active.client;

import java.util.ArrayList;
import java.util.List;

public class EmailList {
    private final List<String> items = new ArrayList<>();

    public void add(String email) {
        items.add(email);
    }

    public int size() {
        return items.size();
    }

    public Object first() {
        return items.isEmpty() ? null : items.get(0);
    }

    public Object get(int index) {
        return items.get(index);
    }
}
