/*
 * Loads a TrueType font from the app's assets and uses it to measure, wrap, place and draw text on
 * an Android Canvas. Callers work in logical units: values passed in are multiplied by
 * AndroidScreen.scaleFactor and values returned are divided by it. layoutText builds a
 * StaticLayout from the drawStyle bit flags and returns it in an opaque TextLayout. The caller
 * hands that object back to drawTextBlock, getLayedoutHeight or offsetInLayedoutText. Colored
 * copies share the typeface and metrics but get their own TextPaint.
 */
package com.jallador.m2active.client.android.hal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.hal.Font;
import com.jallador.m2active.client.ui.FontLoaderListener;
import com.jallador.m2active.client.ui.TextPosition;

/**
 * Every public method other than the constructors reads the TextPaint and metrics set up at
 * construction.
 */
public class AndroidTrueTypeFont implements AndroidFont {

	String fontName;
	private TextPaint paint = new TextPaint();
	Typeface typeface;
	Paint.FontMetrics metrics;
	protected int color;
	float size;
	boolean scaled;

	/**
	 * Used only by deriveColoredInstance, which fills in each field itself.
	 */
	private AndroidTrueTypeFont() {
		
	}
	
	public AndroidTrueTypeFont(String name, double size, boolean scaled) {
		// The asset name is the given name plus ".ttf"; a missing asset makes createFromAsset fail
		// here.
		this.typeface = Typeface.createFromAsset(M2ActiveClient.activity.getAssets(), name + ".ttf");
		
		paint.setTypeface(typeface);
		// Converts point size to pixels: a size of 12 at AndroidScreen.dpi 160 gives 12 * 160 / 72
		// = 26.67 px.
		paint.setTextSize((float) (size * (AndroidScreen.dpi / 72.0)));
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(color);
		paint.setAlpha(255);
		
		// Metrics are captured once here and reused for every height and baseline query, since the
		// text size never changes afterwards.
		metrics = paint.getFontMetrics();
		color = 0x000000;
		
		this.fontName = name;
		this.size = (float) size;
		this.scaled = scaled;
	}
	
	@Override
	public int coordinateToCharacterPosition(String text, double xCoord) {
		// breakText returns how many leading characters fit within the scaled width, which serves
		// as the character index under xCoord.
		return paint.breakText(text, true, (float) (xCoord * AndroidScreen.scaleFactor), null);
	}

	@Override
	public Font deriveColoredInstance(int rgb) {
		AndroidTrueTypeFont f = new AndroidTrueTypeFont();
		f.typeface = typeface;
		f.metrics = metrics;
		
		f.paint.setTypeface(f.typeface);
		f.paint.setTextAlign(Paint.Align.LEFT);		
		f.paint.setTextSize(paint.getTextSize());
		f.paint.setColor(rgb);
		f.paint.setAlpha(255);
		f.paint.setAntiAlias(true);
		f.paint.setSubpixelText(true);
		
		f.color = rgb;
		f.scaled = this.scaled;
		f.size = this.size;
		f.fontName = this.fontName;
		
		return f;
	}
	
	@Override
	public String getFontName() {
		return fontName;
	}
	
	@Override
	public double getBaseline() {
		// Returns the font's top metric in logical units.
		return metrics.top / AndroidScreen.scaleFactor;
	}

	@Override
	public double getFontHeight() {
		// Line height is bottom minus top metric, scaled down; it is the same for any text.
		return (metrics.bottom - metrics.top) / AndroidScreen.scaleFactor;
	}

	@Override
	public double getLayedoutHeight(Object textObject) {
		StaticLayout layout = ((TextLayout)textObject).layout;
		return layout.getHeight() / AndroidScreen.scaleFactor;
	}

	@Override
	public double getSize() {
		return size;
	}

	@Override
	public boolean hasFinishedLoading() {
		return true;
	}

	@Override
	public TextPosition offsetInLayedoutText(Object textObject, int charPos) {
		TextLayout tl = (TextLayout) textObject;
		int line = tl.layout.getLineForOffset(charPos);
        float yOffset = tl.layout.getLineTop(line);
        // We don't want to return the padding for an empty line at the end of a file, only the end of the previous line
        if(tl.layout.getText().length() != 0 &&
        		tl.layout.getText().charAt(tl.layout.getText().length() - 1) == '\n' &&
        		tl.layout.getLineWidth(tl.layout.getLineForOffset(charPos)) == 0)
                yOffset -= tl.layout.getBottomPadding();
        // The secondary horizontal offset gives the caret x position for charPos on its line.
        float xOffset = tl.layout.getSecondaryHorizontal(charPos);
        return new TextPosition(xOffset / AndroidScreen.scaleFactor, yOffset / AndroidScreen.scaleFactor);
	}

	@Override
	public void setFontLoaderListener(FontLoaderListener listener) {
	}

	public double stringHeight(String str) {
		// Ignores str and returns the fixed line height, like getFontHeight.
		return (metrics.bottom - metrics.top) / AndroidScreen.scaleFactor;
	}

	@Override
	public double stringWidth(String str) {
		return paint.measureText(str) / AndroidScreen.scaleFactor;
	}
	
	@Override
	public void drawTextBlock(Canvas c, Object textObject, int x, int y) {
		TextLayout tl = (TextLayout)textObject;
        // Translation and rotation are undone in reverse order after drawing, so the canvas leaves
        // in the state it arrived in.
        c.translate(x, y + tl.yOffset);
        c.rotate(tl.rotation);
        tl.layout.draw(c);
        c.rotate(-tl.rotation);
        c.translate(-x, -(y + tl.yOffset));
	}
	
	@Override
	public Object layoutText(String text, double maxwidth, double maxheight, int drawStyle) {
		maxwidth *= AndroidScreen.scaleFactor;
		maxheight *= AndroidScreen.scaleFactor;
		
		// Rounds to the nearest pixel: a width of 99.6 becomes 100.
		return layoutText(text, (int)(maxwidth + 0.5), (int)(maxheight + 0.5), drawStyle);
	}

	/**
	 * The width and height given here are already in pixels.
	 */
	@Override
	public Object layoutText(String text, int maxwidth, int maxheight, int drawStyle) {
		Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
		// Right alignment (0x8) takes precedence over horizontal centering (0x1).
		if((drawStyle & 0x8) != 0) // right aligned
			align = Layout.Alignment.ALIGN_OPPOSITE;
		else if((drawStyle & 0x1) != 0) // horizontally centered
			align = Layout.Alignment.ALIGN_CENTER;
		
		// Vertical text
		float rotation = 0;
		// Bit 0x2000 is checked before 0x1000, so it wins when both are set.
		if((drawStyle & 0x2000) != 0 )
			rotation = 270;
		else if((drawStyle & 0x1000) != 0)
			rotation = -90;
		
		TextLayout result = new TextLayout();
		result.rotation = rotation;
		
		// If expanding, widen the layout to fit the text when it doesn't fit the bounding box
		int layoutWidth = maxwidth;
		// With the expand flag 0x100, a text measuring 250.3 px in a 200 px box gets a 251 px
		// layout.
		if((drawStyle & 0x100) != 0 && Math.ceil(paint.measureText(text)) > maxwidth)
			layoutWidth = (int)Math.ceil(paint.measureText(text));
				
		// Wrapped text is ellipsized at the end
		if((drawStyle & 0x80) != 0) {
			// Ellipsized layouts are cut off at maxwidth, even when the layout itself was widened.
			result.layout = new StaticLayout(text, 0, text.length(), paint, layoutWidth, align,
					1.0f, 0.0f, true, TextUtils.TruncateAt.END, maxwidth);
		} else {
			result.layout = new StaticLayout(text, paint, layoutWidth, align, 1.0f, 0.0f, true);
		}
		
		// Vertical placement within the bounding box: top, centered or bottom
		if((drawStyle & 0x10) != 0) {
			// Top placement shifts the layout up by its top padding; with none of 0x10, 0x2 or
			// 0x20 set, yOffset stays 0.
			result.yOffset = -result.layout.getTopPadding();
		} else if((drawStyle & 0x2) != 0) {
			// Example: maxheight 100 and layout height 30 give (50 - 15 + 0.5) truncated to 35.
			result.yOffset = (int)((double)maxheight / 2.0 - (double)result.layout.getHeight() / 2.0 + 0.5);
		} else if((drawStyle & 0x20) != 0) {
			result.yOffset = maxheight - result.layout.getHeight();
		}
		
		// Ok, now we need to try to see if we need to adjust the bounding box
		// First, let's see if we have multiple lines or already too much text
		int lines = result.layout.getLineCount();
		boolean oneline = lines <= 1;
		// The flag is true when the last line's bottom is above maxheight, meaning the text fits
		// vertically.
		boolean outofbounds = result.layout.getLineBottom(lines - 1) < maxheight;
		
		// Ok, now we need to see how many chars we can fit
		if(text != null && !oneline && !outofbounds && (drawStyle & 0x100) == 0) {
			// When the text overflows the box over several lines and 0x100 is clear, count the
			// characters that fit on every line whose bottom is above maxheight.
			int consumed = paint.breakText(text, 0, text.length(),
					true, result.layout.getLineWidth(0), null);
			for(int i = 1; i < lines; i++) {
				if(result.layout.getLineBottom(i) < maxheight) {
					consumed += paint.breakText(text, consumed, text.length(),
							true, result.layout.getLineWidth(i), null);
				} else {
					break;
				}
			}
			// Drops one more character than the count and lays out again; the recursion ends once
			// the result fits or is a single line.
			return layoutText(text.substring(0, consumed > 0 ? consumed - 1 : consumed), maxwidth, maxheight, drawStyle);
		} else
			return result;
	}

	@Override
	public void renderToCanvas(Canvas c, String text, int x, int y, int maxwidth, int maxheight, int drawStyle) {
		drawTextBlock(c, (TextLayout) layoutText(text, maxwidth, maxheight, drawStyle), x, y);
	}
	
	/**
	 * Carries the laid-out text with the rotation and vertical offset that drawTextBlock applies.
	 */
	private static class TextLayout {
		StaticLayout layout;
		float rotation;
		int yOffset;
	}
	
}
