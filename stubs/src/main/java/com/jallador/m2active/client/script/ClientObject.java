// Stand-in for the script engine's native class base (script.ClientObject; the client also names it
// core.ClientObject for the VM environment). Registers a class's constants, properties and
// methods; get/set/invoke are the script side's access (keys interned, as the VM interns them);
// runMethodOnMainThread posts a callback call to the main looper and records it.
package com.jallador.m2active.client.script;

import a.a.a.a.c;

import com.jallador.m2active.client.core.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import script.engine.runtime.core.CallFrame;
import script.engine.runtime.core.NativeFunction;

public class ClientObject {
    /** The script VM's state: its globals are where scripts' Config lives. */
    public static c environment = new c();

    private static final Map<String, Class<?>> classes = new HashMap<>();
    private static final Map<String, Object> constants = new HashMap<>();
    private static final Set<String> properties = new LinkedHashSet<>();
    private static final Map<String, NativeFunction> methods = new HashMap<>();
    private static final Map<String, ClientObject> statics = new HashMap<>();
    private static final List<String> callbacks = new ArrayList<>();

    private final String className;

    public ClientObject(String className) {
        this.className = className;
    }

    public static void registerClass(String name, Class<?> type) {
        classes.put(name, type);
    }

    public static void registerConstant(String name, Object value) {
        constants.put(name, value);
    }

    public static void registerLocalProperty(String name) {
        properties.add(name);
    }

    public static void registerMethod(String name, NativeFunction function) {
        methods.put(name, function);
    }

    public static void commitStaticClass(ClientObject object) {
        statics.put(object.className, object);
    }

    public static ClientObject getStaticObject(String className) {
        return statics.get(className);
    }

    /** A property read as a script makes it. */
    public Object get(String key) {
        return localGet(key.intern());
    }

    public boolean set(String key, Object value) {
        return localSet(key.intern(), value);
    }

    /** Calls a registered method; the values it pushed. */
    public List<Object> invoke(String method, Object... args) {
        CallFrame frame = new CallFrame();
        methods.get(method).call(frame, args.length);
        return frame.results();
    }

    protected Object localGet(String key) {
        return constants.get(key);
    }

    protected boolean localSet(String key, Object value) {
        return false;
    }

    public void runMethodOnMainThread(Object callback, String method, Object argument) {
        EventDispatcher.getInstance().invokeLater(() -> {
            synchronized (callbacks) {
                callbacks.add(method + "(" + argument + ")" + (callback == null ? " without listener" : ""));
            }
        });
    }

    /** Every callback call made so far, oldest first. */
    public static List<String> callbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }
}
