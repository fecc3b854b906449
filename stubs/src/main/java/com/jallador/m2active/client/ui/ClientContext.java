// Stand-in for the script engine's UI root (ui.ClientContext). paint() paints a plain background
// over the screen's whole size through the given HalGraphics, then whatever layers a caller added
// (the engine's script UI would paint there).
package com.jallador.m2active.client.ui;

import com.jallador.m2active.client.hal.HalGraphics;
import com.jallador.m2active.client.hal.Screen;
import com.jallador.m2active.client.platform.Platform2;

import java.util.ArrayList;
import java.util.List;

public class ClientContext {
    /** Something painted over the background. */
    public interface Layer {
        void paint(HalGraphics g);
    }

    public static final int BACKGROUND = 0xFF20303C;

    private static final ClientContext instance = new ClientContext();
    private static Object root;
    private final Menu menu = new Menu();
    private final List<Layer> layers = new ArrayList<>();

    public static ClientContext getInstance() {
        return instance;
    }

    public static Object getRoot() {
        return root;
    }

    public static void setRoot(Object newRoot) {
        root = newRoot;
    }

    /** The screen's pixels per millimetre; the script UI lays out in millimetres and needs none here. */
    public static void setScaleFactor(double pixelsPerMm) {
    }

    public static void paint(HalGraphics g) {
        Screen screen = Platform2.getInstance().getScreen();
        g.setStyle(2);
        g.setBackgroundColor(BACKGROUND);
        g.drawRect(0, 0, screen.getPhysicalWidth(), screen.getPhysicalHeight());
        for (Layer layer : instance.layers) {
            g.pushState();
            layer.paint(g);
            g.popState();
        }
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    public Menu getMenu() {
        return menu;
    }
}
