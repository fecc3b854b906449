// Stand-in for the script engine's event pools (core.Pointers): hands out a fresh event each time
// (no pooling), so that dispatched events keep their values.
package com.jallador.m2active.client.core;

import com.jallador.m2active.client.event.PointerEvent;
import com.jallador.m2active.client.event.ResizeEvent;

public final class Pointers {
    private Pointers() {
    }

    public static ResizeEvent obtainResizeEvent() {
        return new ResizeEvent();
    }

    public static PointerEvent obtainPointerEvent() {
        return new PointerEvent();
    }
}
