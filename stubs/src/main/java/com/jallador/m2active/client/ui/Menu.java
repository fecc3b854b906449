// Stand-in for the script engine's soft menu bar (ui.Menu): records whether it is displayed and
// visible.
package com.jallador.m2active.client.ui;

public class Menu {
    private volatile boolean displayed;
    private volatile boolean visible = true;

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDisplayed() {
        return displayed;
    }
}
