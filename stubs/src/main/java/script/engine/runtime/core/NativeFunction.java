// Stand-in for the script VM's native function contract (script.engine.runtime.core.NativeFunction):
// returns the number of results pushed on the frame.
package script.engine.runtime.core;

public interface NativeFunction {
    int call(CallFrame callContext, int nArgs);
}
