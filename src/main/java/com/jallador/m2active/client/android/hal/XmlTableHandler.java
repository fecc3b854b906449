package com.jallador.m2active.client.android.hal;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

import a.a.a.a.b_2;
import a.a.a.a.d;

/**
 * Builds a table from an XML document: each element is a table with its "name", its "attributes"
 * table, its trimmed "text" (when it has any) and its child elements at 1..n.
 */
public class XmlTableHandler extends DefaultHandler {
    private final Deque<b_2> open = new ArrayDeque<b_2>();
    private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
    private b_2 root;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        b_2 element = new d();
        element.rawset("name", qName);
        b_2 attrs = new d();
        for (int i = 0; i < attributes.getLength(); i++) {
            attrs.rawset(attributes.getQName(i), attributes.getValue(i));
        }
        element.rawset("attributes", attrs);
        b_2 parent = open.peek();
        if (parent == null) {
            root = element;
        } else {
            int n = 1;
            while (parent.rawget(Double.valueOf(n)) != null) {
                n++;
            }
            parent.rawset(Double.valueOf(n), element);
        }
        open.push(element);
        texts.push(new StringBuilder());
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (!texts.isEmpty()) {
            texts.peek().append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String text = texts.pop().toString().trim();
        b_2 element = open.pop();
        if (text.length() > 0) {
            element.rawset("text", text);
        }
    }

    /** The document element's table, or null before one was read. */
    public Object result() {
        return root;
    }
}
