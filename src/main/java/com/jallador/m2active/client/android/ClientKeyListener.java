package com.jallador.m2active.client.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.jallador.m2active.client.core.EventDispatcher;

/**
 * Forwards key presses on the screen and the text typed into the soft keyboard's input field to
 * the engine. Back is left to the system (the screen handles it before the IME).
 */
public class ClientKeyListener implements View.OnKeyListener, TextWatcher {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        EventDispatcher.getInstance().dispatch(event);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count > 0) {
            EventDispatcher.getInstance().dispatch(s.subSequence(start, start + count).toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
