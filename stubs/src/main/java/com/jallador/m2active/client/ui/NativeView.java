// Stand-in for the script engine's native view handle (ui.NativeView).
package com.jallador.m2active.client.ui;

public interface NativeView {
}
