// Stand-in for the script VM's native call frame (script.engine.runtime.core.CallFrame): the
// values a native function pushes as its results.
package script.engine.runtime.core;

import java.util.ArrayList;
import java.util.List;

public class CallFrame {
    private final List<Object> results = new ArrayList<>();

    public void push(Object value) {
        results.add(value);
    }

    public List<Object> results() {
        return results;
    }
}
