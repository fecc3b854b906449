// Stand-in for the script engine's text position value (ui.TextPosition), in millimetres.
package com.jallador.m2active.client.ui;

public class TextPosition {
    public final double x;
    public final double y;

    public TextPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
