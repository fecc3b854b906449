// Stand-in for the script engine's font loading callback (ui.FontLoaderListener).
package com.jallador.m2active.client.ui;

public interface FontLoaderListener {
}
