// Stand-in for the Gigya socialize SDK's GSArray (see android.GSAPI).
package com.gigya.socialize;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GSArray {
    private final List<Object> values = new ArrayList<>();

    public void add(Object value) {
        values.add(value);
    }

    /** The GSObject at index, or null when the value there is no object. */
    public GSObject getObject(int index) {
        Object value = values.get(index);
        return value instanceof GSObject ? (GSObject) value : null;
    }

    /** As JSON. */
    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("[");
        for (Object value : values) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(toJson(value));
        }
        return json.append(']').toString();
    }

    static String toJson(Object value) {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }
}
