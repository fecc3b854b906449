// Stand-in for the script engine's bitmap factory contract (hal.HalBitmapFactory).
package com.jallador.m2active.client.hal;

public interface HalBitmapFactory {
    HalBitmap createBitmap(byte[] data);
    HalBitmap createBitmap(double width, double height);
    StretchableImage createStretchableBitmap(byte[] imageData, int[] verticalStretchPoints, int[] horizontalStretchPoints,
            int offsetLeft, int offsetRight, int offsetTop, int offsetBottom);
    HalBitmap tileImage(HalBitmap tile, double width, double height);
    /** A HalBitmap, or a StretchableImage for a ".9.png" source. */
    Object createBitmapFromSource(String imageSource, byte[] data);
}
