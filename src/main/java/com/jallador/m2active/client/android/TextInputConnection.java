package com.jallador.m2active.client.android;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

/**
 * The screen's IME connection: text the keyboard commits goes into the activity's input field,
 * whose text watcher hands it on to the engine.
 */
public class TextInputConnection extends BaseInputConnection {

    public TextInputConnection() {
        super(M2ActiveClient.activity.inputField, true);
    }

    @Override
    public Editable getEditable() {
        return M2ActiveClient.activity.inputField.getEditableText();
    }
}
