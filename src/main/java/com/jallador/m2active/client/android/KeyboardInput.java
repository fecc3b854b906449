package com.jallador.m2active.client.android;

import android.content.Context;
import android.widget.EditText;

/** The hidden field under the screen that collects soft-keyboard text for the key listener. */
public class KeyboardInput extends EditText {

    public KeyboardInput(Context context) {
        super(context);
    }
}
