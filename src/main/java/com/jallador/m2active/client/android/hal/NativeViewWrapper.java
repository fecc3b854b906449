package com.jallador.m2active.client.android.hal;

import android.view.View;

import com.jallador.m2active.client.ui.NativeView;

/** An Android view handed to the engine as a native view. */
public class NativeViewWrapper implements NativeView {
    private final View view;

    public NativeViewWrapper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
