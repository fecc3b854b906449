// Stand-in for the script VM's table (a.a.a.a.d; the client also names it
// lua.vm.core.table.TableImpl): keys in insertion order; integral numbers are keyed as Doubles,
// as the VM keys them; a null value removes the key.
package a.a.a.a;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class d implements b_2 {
    private final Map<Object, Object> entries = new LinkedHashMap<>();

    private static Object key(Object key) {
        return key instanceof Number ? (Object) ((Number) key).doubleValue() : key;
    }

    @Override
    public synchronized void rawset(Object key, Object value) {
        if (value == null) {
            entries.remove(key(key));
        } else {
            entries.put(key(key), value);
        }
    }

    @Override
    public synchronized Object rawget(Object key) {
        return entries.get(key(key));
    }

    @Override
    public synchronized Enumeration<Object> keys() {
        return Collections.enumeration(new java.util.ArrayList<>(entries.keySet()));
    }

    @Override
    public synchronized String toString() {
        return entries.toString();
    }
}
