// Stand-in for the script VM's state (a.a.a.a.c): c() gives the globals table and a(table, key)
// an indexed read of a table (null when the table is not one).
package a.a.a.a;

public class c {
    private final b_2 globals = new d();

    public b_2 c() {
        return globals;
    }

    public Object a(Object table, Object key) {
        return table instanceof b_2 ? ((b_2) table).rawget(key) : null;
    }
}
