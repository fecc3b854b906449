// Stand-in for the script engine's drawing contract (hal.HalGraphics), which AndroidGraphics
// implements. Units are millimetres; colours are ARGB.
package com.jallador.m2active.client.hal;

public interface HalGraphics {
    void drawArc(double x, double y, double width, double height, double startAngle, double arcAngle);
    void drawBitmap(HalBitmap bmp, double x, double y);
    void drawScaledBitmap(HalBitmap bmp, double x, double y, double width, double height, int factor);
    void drawLine(double x1, double y1, double x2, double y2);
    void drawRect(double x, double y, double width, double height);
    void drawRoundRect(double x, double y, double width, double height, double arcWidth, double arcHeight);
    void drawScrollBar(double posX, double posY, double length, boolean vertical);
    void drawString(String str, double x, double y, double width, double height, int alignment);
    Object layoutText(String str, double width, double height, int alignment);
    void drawTextBlock(Object text, double x, double y);
    double getLayedoutTextHeight(Object text);
    void popState();
    void pushState();
    void reduceClip(double x, double y, double width, double height);
    void setBackgroundColor(int argb);
    void setClip(double x, double y, double width, double height);
    void setFont(Font font);
    void setForegroundColor(int argb);
    void setLineWidth(double lineWidth);
    void translate(double dx, double dy);
    void setAntialias(boolean flag);
    void setDithering(boolean flag);
    double getTranslatedX();
    double getTranslatedY();
    void fillGradient(double x, double y, double width, double height, int topcolor, int bottomcolor);
    void drawTriangle(double p1x, double p1y, double p2x, double p2y, double p3x, double p3y);
    HalBitmap bitmapOperation(HalBitmap bmp1, HalBitmap bmp2, int operation);
    boolean rectVisible(double x, double y, double width, double height);
    int setStyle(int style);
}
