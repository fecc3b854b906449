// Stand-in for the script VM's table type (the client names it a.a.a.a.b_2, and also
// lua.vm.core.table.Bytecode and script.vm.Bytecode).
package a.a.a.a;

import java.util.Enumeration;

public interface b_2 {
    void rawset(Object key, Object value);
    Object rawget(Object key);
    /** The keys, in insertion order. */
    Enumeration<Object> keys();
}
