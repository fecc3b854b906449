// Stand-in for the script engine's font contract (hal.Font), which AndroidFont extends.
package com.jallador.m2active.client.hal;

import com.jallador.m2active.client.ui.FontLoaderListener;
import com.jallador.m2active.client.ui.TextPosition;

public interface Font {
    int coordinateToCharacterPosition(String text, double xCoord);
    Font deriveColoredInstance(int rgb);
    String getFontName();
    double getBaseline();
    double getFontHeight();
    double getLayedoutHeight(Object textObject);
    double getSize();
    boolean hasFinishedLoading();
    TextPosition offsetInLayedoutText(Object textObject, int charPos);
    void setFontLoaderListener(FontLoaderListener listener);
    double stringWidth(String str);
    Object layoutText(String text, double maxwidth, double maxheight, int drawStyle);
}
