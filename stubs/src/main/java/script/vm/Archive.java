// Stand-in for the script VM's compiled chunk holder (script.vm.Archive): its bytecode bytes.
package script.vm;

import java.io.ByteArrayOutputStream;

public class Archive {
    public final ByteArrayOutputStream bytecode = new ByteArrayOutputStream();
}
