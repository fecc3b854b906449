// Stand-in for the script VM's function value (script.engine.runtime.core.Bytecode; the client also
// names it script.runtime.vm.core.Bytecode): a script callback, opaque to the client.
package script.engine.runtime.core;

public interface Bytecode {
}
