package net.alsatro.english.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text on a rounded background, as a badge inside a line of text.
 */
public class CoolBackgroundColorSpan extends ReplacementSpan {

    private final int mBackgroundColor;
    private final int mTextColor;
    private final int mPadding;
    private final float mRadiusX;
    private final float mRadiusY;
    private final float mMarginEnd;

    /**
     * @param padding   horizontal space between the text and the edge of the background, in px
     * @param radiusX   corner radius along x, in px
     * @param radiusY   corner radius along y, in px
     * @param marginEnd space left after the background before the following text, in px
     */
    public CoolBackgroundColorSpan(int backgroundColor, int textColor, int padding, float radiusX, float radiusY, float marginEnd) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mPadding = padding;
        mRadiusX = radiusX;
        mRadiusY = radiusY;
        mMarginEnd = marginEnd;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end) + 2 * mPadding + mMarginEnd);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float textWidth = paint.measureText(text, start, end);
        RectF background = new RectF(x, top, x + textWidth + 2 * mPadding, bottom);
        int textColor = paint.getColor();
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(background, mRadiusX, mRadiusY, paint);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + mPadding, y, paint);
        paint.setColor(textColor);
    }
}
