/*
 * Implements the HalGraphics drawing interface on top of an Android Canvas, multiplying every
 * logical coordinate and size by AndroidScreen.scaleFactor before it reaches the canvas. The
 * current DrawState holds the colors, font, style bits and accumulated translation, and each shape
 * reads its fill and outline colors from it at draw time. pushState and popState pair canvas.save
 * and restore with a stack of DrawStates, and popped states are kept on a spare stack for reuse.
 * Most drawing calls do nothing when no canvas is set. Scratch rectangles, gradient colors and the
 * scroll bar cap bitmaps are static, so every instance shares them.
 */
package com.jallador.m2active.client.android.hal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

import com.jallador.m2active.client.hal.Font;
import com.jallador.m2active.client.hal.HalBitmap;
import com.jallador.m2active.client.hal.HalGraphics;

import java.util.Stack;

/**
 * Android implementation of HalGraphics for 2D drawing operations.
 */
public class AndroidGraphics implements HalGraphics {
	/**
	 * Scratch array reused by fillGradient for its top and bottom colors, so a gradient call
	 * allocates no color array.
	 */
	static private int[] gradientColors = new int[2];
	/**
	 * Scratch rectangle filled by setClip and reduceClip just before it is handed to the canvas.
	 */
	static private Rect clipRect = new Rect();
	static private RectF boundsRectF = new RectF();
	
	/**
	 * Holds the DrawStates of the outer levels; each entry pushed by pushState matches one
	 * canvas.save, and popState takes it back together with a canvas.restore.
	 */
	private Stack stateStack = new Stack(); 
	/**
	 * DrawStates released by popState, reused by the next pushState instead of allocating a new
	 * one.
	 */
	private Stack spareStates = new Stack();
	/**
	 * Shared by drawScaledBitmap and drawScrollBar; each use resets it or replaces it with
	 * setRotate before building its transform.
	 */
	final private Matrix matrix = new Matrix();
	
	/**
	 * Built lazily on the first drawScrollBar call from that call's sizes and colors, then reused
	 * for both ends of every later bar in every instance.
	 */
	static private AndroidBitmap thickCapBitmap;
	static private AndroidBitmap thinCapBitmap;
	static private RectF clipRectF = new RectF();
	
	/**
	 * May be null; most drawing methods then only update state and skip the canvas call.
	 */
	protected Canvas canvas;
	public AndroidGraphics.DrawState state;
	
	/**
	 * Dithering is turned on in the Paint while state.dithering stays false, so the next bitmap
	 * draw turns it off again. The alpha of 128 lasts only until a color is set, because
	 * Paint.setColor replaces all four channels.
	 */
	public AndroidGraphics(Canvas c) {
		canvas = c;
		state = new DrawState();		
		state.paint = new Paint();
		state.paint.setDither(true);
		state.paint.setAlpha(128);
	}
	
	class DrawState {
		Paint paint;
		public AndroidFont font;
		double translateX = 0.0d;
		double translateY = 0.0d;
		int foregroundColor = 0; // alpha/red/green/blue
		int backgroundColor = 0; // alpha/red/green/blue
		boolean antialias = false;
		boolean dithering = false;
		/**
		 * Bit mask read by the shape methods: bit 2 fills with backgroundColor, bit 1 outlines
		 * with foregroundColor. The default 2 fills only, and 3 fills first and then outlines.
		 */
		int style = 2;  // this is the default (fill)

		/**
		 * Paint.reset also clears settings that DrawState does not track, such as stroke width, so
		 * setCanvas drops any line width that was set before.
		 */
		public void reset() {
			paint.reset();
			this.translateX = 0.0d;
			this.translateY = 0.0d;
			this.foregroundColor = 0;
			this.backgroundColor = 0;
			this.font = null;
			this.antialias = false;
			this.dithering = false;
			paint.setAntiAlias(this.antialias);
			paint.setDither(this.dithering);
			this.style = 2;
		}
	}
	
	/**
	 * Fills first and outlines second, so the outline stays on top. The sweep is arcAngle -
	 * startAngle, which treats arcAngle as an end angle: start 30 with arcAngle 90 sweeps 60
	 * degrees. useCenter is false, so the fill covers the area between the arc and its chord, not
	 * a pie slice.
	 */
	@Override
	public void drawArc(double x, double y, double width, double height, 
			double startAngle, double arcAngle) {
		if ((state.style & 2) != 0) {
			state.paint.setColor(state.backgroundColor);
			state.paint.setStyle(Paint.Style.FILL);
			if (canvas != null) {
				canvas.drawArc(new RectF((float)(x * AndroidScreen.scaleFactor), (float)(y * AndroidScreen.scaleFactor), (float)((x + width) * AndroidScreen.scaleFactor), (float)((y + height) * AndroidScreen.scaleFactor)), (float)startAngle, (float)(arcAngle - startAngle), false, state.paint);
			}
		}
		if ((state.style & 1) != 0) {
			state.paint.setColor(state.foregroundColor);
			state.paint.setStyle(Paint.Style.STROKE);
			if (canvas != null) {
				canvas.drawArc(new RectF((float)(x * AndroidScreen.scaleFactor), (float)(y * AndroidScreen.scaleFactor), (float)((x + width) * AndroidScreen.scaleFactor), (float)((y + height) * AndroidScreen.scaleFactor)), (float)startAngle, (float)(arcAngle - startAngle), false, state.paint);
			}			
		}
    }    

	/**
	 * The type check comes before the canvas check, so an incompatible bitmap throws even when no
	 * canvas is set. Dithering is copied from state because earlier Paint changes may have left it
	 * different.
	 */
	@Override
	public void drawBitmap(HalBitmap bmp, double x, double y) {               
		if (!(bmp instanceof AndroidBitmap)) {
			throw new IllegalArgumentException("This HBitmap is not compatible with this HAL implementation, this should never happen");
		}
		AndroidBitmap androidBmp = (AndroidBitmap)bmp;                
		// handle dithering
		state.paint.setDither(state.dithering);            
		if (canvas != null) {
			canvas.drawBitmap(androidBmp.bitmap, (float)(x * AndroidScreen.scaleFactor), (float)(y * AndroidScreen.scaleFactor), state.paint);
		}
	}    	

    /**
     * Places the bitmap centered in the destination box and clips it to that box. With factor 1
     * the whole bitmap fits inside, leaving bands; any other factor fills the box and crops the
     * overflow. Unlike drawBitmap, this returns before the type check when no canvas is set.
     */
    @Override
    public void drawScaledBitmap(HalBitmap bmp, double x, double y, double width, double height, int factor) {                
        if (canvas == null) return;
        if (!(bmp instanceof AndroidBitmap)) {
            throw new IllegalArgumentException("This HBitmap is not compatible with this HAL implementation, this should never happen");
        }
        AndroidBitmap android_bmp = (AndroidBitmap)bmp;
        float al_x = (float)(x * AndroidScreen.scaleFactor);
        float al_y = (float)(y * AndroidScreen.scaleFactor);
        float al_w = (float)(width * AndroidScreen.scaleFactor);
        float al_h = (float)(height * AndroidScreen.scaleFactor);  
        
        clipRectF.set(al_x, al_y, al_x+al_w, al_y+al_h); // set clip rectangle for dest region
        
        // calculate center-fit bitmap scale and position:
        float bmp_scale;
        // factor 1 fits the whole bitmap into the region, other values fill the region
        boolean fit_inside = (factor == 1);
        // True when the bitmap is relatively narrower than the box. Example at scale 1: a 100x50
        // bitmap in a 100x100 box gives false. With factor 1 it scales by width (1.0), draws
        // 100x50 and y_ofs is 25. With any other factor it scales by height (2.0), draws 200x100
        // and x_ofs is -50, so the clip cuts the sides.
        boolean bmp_aspect = (((float)android_bmp.bitmap.getWidth() / (float)android_bmp.bitmap.getHeight()) < (float)(width / height));
        if (bmp_aspect == fit_inside) {
            // fit to bitmap height        
            bmp_scale = (float)(height * AndroidScreen.scaleFactor) / android_bmp.bitmap.getHeight();
        } else {
            // fit to bitmap width
            bmp_scale = (float)(width * AndroidScreen.scaleFactor) / android_bmp.bitmap.getWidth();
        }                    
        // The offsets center the scaled bitmap; they turn negative when it overflows the box, and
        // the clip set below hides that part.
        float x_ofs = (al_w - android_bmp.bitmap.getWidth() * bmp_scale) / 2.0f;
        float y_ofs = (al_h - android_bmp.bitmap.getHeight() * bmp_scale) / 2.0f;                    
                    
        state.paint.setDither(state.dithering);         
	
        // setup matrix for scaling & positioning
        matrix.reset();
        // Scaling is set before the translation is appended, so the offset is in device pixels and
        // is not scaled again.
        matrix.setScale(bmp_scale, bmp_scale);        
        matrix.postTranslate(al_x + x_ofs, al_y+y_ofs);

        // Only the clip is saved, and restore drops the temporary box clip so later drawing is not
        // confined to it.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(clipRectF);        
        canvas.drawBitmap(android_bmp.bitmap, matrix, state.paint);                    
        canvas.restore();
    }

	/**
	 * Lines always use the foreground color, whatever the style bits are, and leave the Paint in
	 * STROKE mode.
	 */
	@Override
	public void drawLine(double x1, double y1, double x2, double y2) {
		state.paint.setColor(state.foregroundColor);
		state.paint.setStyle(Paint.Style.STROKE);
		if (canvas != null) {
			canvas.drawLine((float)(x1*AndroidScreen.scaleFactor), (float)(y1*AndroidScreen.scaleFactor), (float)(x2*AndroidScreen.scaleFactor), (float)(y2*AndroidScreen.scaleFactor), state.paint);
		}
	}   
	
	/**
	 * The origin and size are converted to left, top, right and bottom edges; fill and outline
	 * follow the same style bits as drawArc.
	 */
	@Override
	public void drawRect(double x, double y, double width, double height) {	
		// fill intern
		if ((state.style & 2) != 0) {
			state.paint.setColor(state.backgroundColor);
			state.paint.setStyle(Paint.Style.FILL);
			if (canvas != null) {
				canvas.drawRect((float)(x*AndroidScreen.scaleFactor), (float)(y*AndroidScreen.scaleFactor), (float)((x + width)*AndroidScreen.scaleFactor), (float)((y + height)*AndroidScreen.scaleFactor), state.paint);
			}
		}
		if ((state.style & 1) != 0) {
			// draw outline
			state.paint.setColor(state.foregroundColor);
			state.paint.setStyle(Paint.Style.STROKE);
			if (canvas != null) {
				canvas.drawRect((float)(x*AndroidScreen.scaleFactor), (float)(y*AndroidScreen.scaleFactor), (float)((x + width)*AndroidScreen.scaleFactor), (float)((y + height)*AndroidScreen.scaleFactor), state.paint);
			}
		}
	}
	
	/**
	 * The corner radii are scaled like the box, so the rounding keeps its proportion on every
	 * density.
	 */
	@Override
	public void drawRoundRect(double x, double y, double width, double height, double arcWidth, double arcHeight) {
		// fill inside
		if ((state.style & 2) != 0) {
			state.paint.setColor(state.backgroundColor);
			state.paint.setStyle(Paint.Style.FILL);
			if (canvas != null) {
				canvas.drawRoundRect(new RectF((float)(x*AndroidScreen.scaleFactor), (float)(y*AndroidScreen.scaleFactor), (float)((x + width)*AndroidScreen.scaleFactor), (float)((y + height)*AndroidScreen.scaleFactor)), (float)(arcWidth*AndroidScreen.scaleFactor), (float)(arcHeight*AndroidScreen.scaleFactor), state.paint);
			}
		}
		if ((state.style & 1) != 0) {
			// draw outline
			state.paint.setColor(state.foregroundColor);
			state.paint.setStyle(Paint.Style.STROKE);
			if (canvas != null) {
				canvas.drawRoundRect(new RectF((float)(x*AndroidScreen.scaleFactor), (float)(y*AndroidScreen.scaleFactor), (float)((x + width)*AndroidScreen.scaleFactor), (float)((y + height)*AndroidScreen.scaleFactor)), (float)(arcWidth*AndroidScreen.scaleFactor), (float)(arcHeight*AndroidScreen.scaleFactor), state.paint);
			}
		}
	}
	
	/**
	 * Builds a bar from two cached bitmaps, a thick half-disc cap and a thin one, plus two
	 * rectangles. The outer band is in the background color and `size` pixels wide, and the inner
	 * band is in the foreground color and `thickness` pixels wide. The Paint is copied first and
	 * restored at the end. There is no null check for the canvas here.
	 */
	@Override
	public void drawScrollBar(double posX, double posY, double length, boolean vertical) {
		Paint savedPaint = new Paint(state.paint);
		// bar size and thickness depend on the screen density
		int size;		
		int thickness;
        // Sizes are in device pixels: 120 dpi gives 6 and 4, 160 dpi gives 8 and 4, and every
        // other density gives 10 and 6.
        if (AndroidScreen.displayMetrics.densityDpi == 120) {
            size = 6;
            thickness = 4;
        }
        else if (AndroidScreen.displayMetrics.densityDpi == 160) {
            size = 8;
            thickness = 4;
        }
        else {
            size = 10;
            thickness = 6;
        }

        int bar_half_y = thickness/2;
        int bar_half_x = size/2;
        // Adding 0.5 before the int cast rounds non-negative positions to the nearest pixel.
        float x = (int)(posX*AndroidScreen.scaleFactor + 0.5);
        float y = (int)(posY*AndroidScreen.scaleFactor + 0.5);
        float len = (int)(length*AndroidScreen.scaleFactor + 0.5);
        // A bar at the top edge (posY 0) is never shorter than one cap size; elsewhere a short bar
        // keeps its length and is shifted instead.
        if (len < size && posY == 0.0d) len = size;
		float start_pos;
		float end_pos;
		float cap_start_pos;

		if (vertical) {
			// Example at 160 dpi (size 8, thickness 4, half sizes 4 and 2): a vertical bar at x
			// 50, y 100 gives start_pos 102 and cap_start_pos 48.
			start_pos = bar_half_x - bar_half_y + y;
			end_pos = y + len;
			cap_start_pos = x - (float)((size - thickness) / 2.0);
		} else {                    
			start_pos = y - (bar_half_x - bar_half_y);
			end_pos = x + len;
			cap_start_pos = y - (float)((size - thickness) / 2.0);
		}            
		// thick cap image
		if (thickCapBitmap == null) {
			thickCapBitmap = new AndroidBitmap(Bitmap.createBitmap(size, bar_half_x, Bitmap.Config.ARGB_8888));                        
			state.paint.setColor(state.backgroundColor);
			state.paint.setStyle(Paint.Style.FILL);                        
			thickCapBitmap.getLowLevelCanvas().drawCircle(bar_half_x, bar_half_x, bar_half_x, state.paint);
		}
            
        // A short bar away from the edge starts earlier by its shortfall: len 5, size 8, y 100
        // gives a start of 97.
        float use_start_y = (len < size && posY != 0.0d) ? (y-(size - len)) : y;
		float use_start_x = (len < size && posX != 0.0d) ? (x- (size - len)) : x;
                    
		matrix.reset();            
		if (vertical) {                
			matrix.postTranslate(cap_start_pos, use_start_y);                        
		}  else {                        
			// rotate by -90°
			matrix.setRotate(-90.0f, bar_half_x, bar_half_x);
			matrix.postTranslate(use_start_x, cap_start_pos);
		}
		// Resetting the paint draws the cap bitmap without the current color, stroke or xfermode.
		// The paint settings from before the call are restored once the bar is drawn.
		state.paint.reset();            
		canvas.save();
		canvas.drawBitmap(thickCapBitmap.bitmap, matrix, state.paint);
		canvas.restore();                            
                
                    // thin cap image
                    if (thinCapBitmap == null) {
                        // The thin half-disc is painted only if the fill bit is set when it is
                        // first built; it uses the foreground color and the Paint as just reset.
                        thinCapBitmap = new AndroidBitmap(Bitmap.createBitmap(thickness, bar_half_y, Bitmap.Config.ARGB_8888));                        
						if ((state.style & 2) != 0) {
                        	state.paint.setColor(state.foregroundColor);
                        	state.paint.setStyle(Paint.Style.FILL);
                        	thinCapBitmap.getLowLevelCanvas().drawCircle(bar_half_y, bar_half_y, bar_half_y, state.paint);
						}
                    }                                        
                    
                    // Moving the thin cap in by half the size difference centers it on the thick
                    // cap: size 8, thickness 4 and x 50 give 52.
                    use_start_x = (float)((size - thickness) / 2.0) + x;
                    use_start_y = (len < size && posY != 0.0d) ? (start_pos- (size - len)) : start_pos;
                    if (len < size && posX != 0.0d) use_start_x -= size - len;
                    
                    matrix.reset();            
                    if (vertical) {                
                        matrix.postTranslate(x, use_start_y);                        
                    }  else {                        
                        matrix.setRotate(-90.0f, bar_half_y, bar_half_y);
                        matrix.postTranslate(use_start_x, y);
                    }
                    state.paint.reset();            
                    canvas.save();
                    canvas.drawBitmap(thinCapBitmap.bitmap, matrix, state.paint);
                    canvas.restore();                    
                
                    // fill color                    
                    float end_x = end_pos - bar_half_x;
                    float fill_start_pos = bar_half_x + x;
                    float fill_start_y = bar_half_y + start_pos;
                    float end_y = end_pos - bar_half_x;
                    
                    // These clamps keep the fill start from passing the fill end when the bar is
                    // shorter than its caps.
                    if (bar_half_x > end_x && posX == 0.0d) end_x += bar_half_x - end_x;
                    if (fill_start_pos > end_x && posX != 0.0d) fill_start_pos -= fill_start_pos - end_x;                    
                    if (fill_start_y > end_y && posY != 0.0d) fill_start_y -= fill_start_y - end_y;  
                    
                    // The outer band spans `size` pixels from cap_start_pos and the inner band
                    // spans `thickness` pixels from x. In the example above that is 48 to 56 and
                    // 50 to 54, so the inner band sits centered.
                    state.paint.setColor(state.backgroundColor);
                    state.paint.setStyle(Paint.Style.FILL);                                                            
                    if (vertical) {
                        canvas.drawRect(cap_start_pos, fill_start_y, size + cap_start_pos, end_y, state.paint);
                    } else {                                                
                        canvas.drawRect(fill_start_pos, start_pos, end_x, start_pos + size, state.paint);
                    }                    
                    
                    state.paint.reset();                        
                    state.paint.setColor(state.foregroundColor);
                    state.paint.setStyle(Paint.Style.FILL);                                                                                
                    if (vertical) {                        
                        canvas.drawRect(x, fill_start_y, x + thickness, end_y, state.paint);
                    } else {                        
                        canvas.drawRect(fill_start_pos, y, end_x, y + thickness, state.paint);
                    }                    
                    
                    // draw lower cap                    
                    float lower_cap_pos = end_pos - size;
                    
                    if (len < size && posX == 0.0d) lower_cap_pos += size - len; // this will improve animation between "small mode" and large mode.
                    
                    // A 180-degree turn points the thick cap toward the far end of a vertical bar,
                    // and a 90-degree turn does the same for a horizontal bar.
                    if (vertical) {
                        matrix.setRotate(180.0f, bar_half_x, bar_half_x);
                        matrix.postTranslate(cap_start_pos, end_pos - (float)(2.0 * bar_half_x));
                    } else {
                        matrix.setRotate(90.0f, bar_half_x, bar_half_x);
                        matrix.postTranslate(lower_cap_pos, y - (float)((size - thickness) / 2.0));    
                    }
                    
                    state.paint.reset();            
                    canvas.save();
                    canvas.drawBitmap(thickCapBitmap.bitmap, matrix, state.paint);
                    canvas.restore();
                    
                    // draw upper cap 
                    float upper_cap_pos = end_pos - (float)(2.0 * bar_half_x) + (float)((size - thickness) / 2.0);
                    
                    if (len < size && posX == 0.0d) upper_cap_pos += size - len; // this will improve animation between "small mode" and large mode.                    
                    
                    if (vertical) {
                        matrix.setRotate(180.0f, bar_half_y, bar_half_y);
                        matrix.postTranslate(x, end_pos - (float)(2.0 * bar_half_x) + (bar_half_x - bar_half_y));
                    } else {
                        matrix.setRotate(90.0f, bar_half_y, bar_half_y);                        
                        matrix.postTranslate(upper_cap_pos, y);    
                    }
                    canvas.save();
                    canvas.drawBitmap(thinCapBitmap.bitmap, matrix, state.paint);
                    // Restores the Paint copied on entry, so the caller's color, stroke and other
                    // settings come back unchanged.
                    state.paint.set(savedPaint);
                    canvas.restore();                                                               
	}
	
	/**
	 * A loaded font renders the text into the box with the given alignment, with coordinates
	 * rounded to pixels. Without one, canvas.drawText draws at x and y, which Android treats as
	 * the baseline, and ignores the width, height and alignment.
	 */
	@Override
	public void drawString(String str, double x, double y, double width, double height, int alignment) {
		if (canvas != null) {
			if (state.font != null && state.font.hasFinishedLoading()) {
				state.font.renderToCanvas(canvas, str, (int)(x * AndroidScreen.scaleFactor + 0.5), (int)(y * AndroidScreen.scaleFactor + 0.5), (int)(width * AndroidScreen.scaleFactor + 0.5), (int)(height * AndroidScreen.scaleFactor + 0.5), alignment);
			} else {
				canvas.drawText(str, (float)(x*AndroidScreen.scaleFactor), (float)(y*AndroidScreen.scaleFactor), state.paint);
			}
		}
	}
	
        /**
        * layoutText
        * @param str the text to lay out
        * @return the laid out text, or null if no loaded font is set
        */
        @Override
        public Object layoutText(String str, double width, double height, int alignment) {
            // Width and height are truncated here, while drawString rounds them, so a layout can
            // be up to a pixel narrower than the box drawString uses.
            if (state.font != null && state.font.hasFinishedLoading()) {
                return state.font.layoutText(str, (int)(width * AndroidScreen.scaleFactor), (int)(height * AndroidScreen.scaleFactor), alignment);
            } else {
                return null;
            }
        }

        @Override
        public void drawTextBlock(Object text, double x, double y) {                        
            // Draws nothing until the font has finished loading, which matches layoutText
            // returning null in that case.
            if (state.font != null && state.font.hasFinishedLoading()) {                
			state.font.drawTextBlock(canvas, text, (int)(x * AndroidScreen.scaleFactor), (int)(y * AndroidScreen.scaleFactor));
		}
        }

        @Override
        public double getLayedoutTextHeight(Object text) {
            // There is no font check here, so calling this with no font set throws a
            // NullPointerException.
            return state.font.getLayedoutHeight(text);
        }

	/**
	 * Must follow a matching pushState; on an empty stack, Stack.pop throws EmptyStackException.
	 * The canvas restore also undoes the clips and translations made since that push.
	 */
	@Override
	public void popState() {
		if (canvas != null) {
			canvas.restore();
		}
		spareStates.push(state);
		state = (DrawState)stateStack.pop();
	} 
	
	/**
	 * Reused states get antialias false and style 2, the same values a new DrawState starts with;
	 * the other fields are copied from the outer state. The new state shares the same Paint
	 * object, so Paint-only settings such as stroke width carry across push and pop.
	 */
	@Override
	public void pushState() {
		if (canvas != null) {
			canvas.save();
		}
		stateStack.push(state);
		
		DrawState newState;
		if (spareStates.size() > 0) {
			newState = (DrawState)spareStates.pop();
			newState.antialias = false;
			newState.style = 2;
		} else {
			newState = new DrawState();
		}
		newState.paint = state.paint;
		newState.font = state.font;
		newState.foregroundColor = state.foregroundColor;
		newState.backgroundColor = state.backgroundColor;
		newState.translateX = state.translateX;
		newState.translateY = state.translateY;		
		newState.dithering = state.dithering;		
		state = newState;
	}
	
	/**
	 * Narrows the current clip. One pixel is added to the right and bottom edges: x 10 and width
	 * 20 at scale 1.5 give left 15 and right 46.
	 */
	@Override
	public void reduceClip(double x, double y, double width, double height) {		               
		clipRect.left   = (int)(x*AndroidScreen.scaleFactor);				
		clipRect.top    = (int)(y*AndroidScreen.scaleFactor);				
		clipRect.right  = clipRect.left + (int)(width*AndroidScreen.scaleFactor) + 1;		
		clipRect.bottom = clipRect.top + (int)(height*AndroidScreen.scaleFactor) + 1;		                
		if (canvas != null) {
			canvas.clipRect(clipRect, Region.Op.INTERSECT);
		}
	}
	
	/**
	 * Each component must be 0 to 255, or it spills into its neighbour; for example 255, 255, 0, 0
	 * packs to 0xFFFF0000.
	 */
	public void setBackgroundColor(int alpha, int red, int green, int blue) {
		state.backgroundColor = (alpha << 24) | (red << 16) | (green << 8) | blue;
		state.paint.setColor(state.backgroundColor);
	}	
	
	@Override
	public void setBackgroundColor(int argb) {
		state.backgroundColor = argb;
		state.paint.setColor(state.backgroundColor);		
	}
	
	/**
	 * REPLACE discards the clip set before instead of intersecting with it, but the canvas save
	 * taken by pushState still brings the old clip back on popState.
	 */
	@Override
	public void setClip(double x, double y, double width, double height) {		
		clipRect.left   = (int)(x*AndroidScreen.scaleFactor);				
		clipRect.top    = (int)(y*AndroidScreen.scaleFactor);				
		clipRect.right  = clipRect.left + (int)(width*AndroidScreen.scaleFactor) + 1;		
		clipRect.bottom = clipRect.top + (int)(height*AndroidScreen.scaleFactor) + 1;		

		if (canvas != null) {
			canvas.clipRect(clipRect, Region.Op.REPLACE);
		}		
	}
	
	/**
	 * Only the font is stored; drawString and the layout methods check whether it has finished
	 * loading each time they use it.
	 */
	@Override
	public void setFont(Font font2) {
		if (!(font2 instanceof AndroidFont)) {
			throw new IllegalArgumentException("This implementation cannot render this font");
		}
		state.font = (AndroidFont)font2;
	}
	
	public void setForegroundColor(int alpha, int red, int green, int blue) {
		state.foregroundColor = (alpha << 24) | (red << 16) | (green << 8) | blue;
		state.paint.setColor(state.foregroundColor);		
	}
	
	@Override
	public void setForegroundColor(int argb) {
		state.foregroundColor = argb;
		state.paint.setColor(argb);
	}
	
	/**
	 * The width is kept only in the Paint, scaled to device pixels, and is cleared when setCanvas
	 * resets the state.
	 */
	@Override
	public void setLineWidth(double lineWidth) {
		state.paint.setStrokeWidth((float)(lineWidth*AndroidScreen.scaleFactor));		
	}
	
	/**
	 * The canvas moves in device pixels, while the state adds up unscaled logical units, which is
	 * what getTranslatedX and getTranslatedY report.
	 */
	@Override
	public void translate(double dx, double dy) {
		final double da = dx*AndroidScreen.scaleFactor;
		final double db = dy*AndroidScreen.scaleFactor;
		state.translateX += dx;
		state.translateY += dy;
		if (canvas != null) {
			canvas.translate((float)da, (float)db);
		}
	}
	
	/**
	 * The state is reset before the canvas is swapped; the state stacks are left as they are.
	 */
	public void setCanvas(Canvas canvas2) {
		state.reset();
		this.canvas = canvas2;
	}
	
	public void copyArea(double src_x, double src_y, double width, double height, double target_x, double target_y) {
	}

	@Override
	public void setAntialias(boolean flag) {		
		state.antialias = flag;
		state.paint.setAntiAlias(flag);
	}  
	
	@Override
	public void setDithering(boolean flag) {		
		state.dithering = flag;
		state.paint.setDither(flag);
	}

	public void copyBitmapArea(HalBitmap bitmap, double src_x, double src_y, double width, double height, double target_x, double target_y) {}
	
	@Override
	public double getTranslatedX() {
		return state.translateX;
	}
	
	@Override
	public double getTranslatedY() {
		return state.translateY;
	}
	
	/**
	 * Sizes are truncated to whole pixels before the drawable gets its bounds, for example x 10.7
	 * at scale 1 starts at 10.
	 */
	@Override
	public void fillGradient(double x, double y, double width, double height, int topcolor, int bottomcolor) {
		// Gradient is always top to bottom		
		gradientColors[0] = topcolor;
		gradientColors[1] = bottomcolor;
		
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);		
		int x2		 = (int)(x * AndroidScreen.scaleFactor);
		int y2		 = (int)(y * AndroidScreen.scaleFactor);		
		int width2	 = (int)(width * AndroidScreen.scaleFactor);
		int height2  = (int)(height * AndroidScreen.scaleFactor);
		
		gd.setSize(width2, height2);
		gd.setBounds(x2, y2, x2+width2, y2+height2);
											
		if (canvas != null) {
			gd.draw(canvas);
		}
	}	
	
	/**
	 * The filled path is three points without an explicit close; a filled Android path is closed
	 * implicitly. The outline is three drawLine calls, so it uses the foreground color and the
	 * current stroke width.
	 */
	@Override
	public void drawTriangle(double p1x, double p1y, double p2x, double p2y, double p3x, double p3y) {
		// fill inside			
		if ((state.style & 2) != 0) {
			float convX1 = (float)(p1x * AndroidScreen.scaleFactor);
			float convX2 = (float)(p2x * AndroidScreen.scaleFactor);
			float convX3 = (float)(p3x * AndroidScreen.scaleFactor);
			float convY1 = (float)(p1y * AndroidScreen.scaleFactor);
			float convY2 = (float)(p2y * AndroidScreen.scaleFactor);
			float convY3 = (float)(p3y * AndroidScreen.scaleFactor);
			Path path = new Path();
			path.moveTo(convX1, convY1);
			path.lineTo(convX2, convY2);
			path.lineTo(convX3, convY3);		
			state.paint.setColor(state.backgroundColor);
			state.paint.setStyle(Paint.Style.FILL);
			if (canvas != null) {
				canvas.drawPath(path, state.paint);
			}
		}						
		
		if ((state.style & 1) != 0) {
			drawLine(p1x, p1y, p2x, p2y);
			drawLine(p1x, p1y, p3x, p3y);
			drawLine(p2x, p2y, p3x, p3y);
		}
	}
	
	/**
	 * Copies bmp1 into a new mutable ARGB_8888 bitmap and draws bmp2 over it at the origin with
	 * the blend mode: 0 lightens, 1 darkens and 2 multiplies. The casts throw ClassCastException
	 * for other bitmap types, and the local canvas hides the field, so the caller's canvas is not
	 * touched.
	 */
	@Override
	public HalBitmap bitmapOperation(HalBitmap bmp1, HalBitmap bmp2, int operation) {		
		
		Bitmap android_bmp1 = ((AndroidBitmap)bmp1).bitmap;
		Bitmap android_bmp2 = ((AndroidBitmap)bmp2).bitmap;		

		Bitmap dest = android_bmp1.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(dest);		
		PorterDuff.Mode mode = PorterDuff.Mode.DST; // unknown operations leave the copy unchanged
				
		switch(operation) {
			case 0:
				mode = PorterDuff.Mode.LIGHTEN;
				break;
			case 1:
				mode = PorterDuff.Mode.DARKEN;
				break;
			case 2:
				mode = PorterDuff.Mode.MULTIPLY;
				break;
		}
				
		Paint paint1 = new Paint();
		paint1.setXfermode(new PorterDuffXfermode(mode));
                
                canvas.drawBitmap(android_bmp2, 0.0f, 0.0f, paint1);		
                		
		return new AndroidBitmap(dest);
	}

    /**
     * Reports visible whenever no canvas is set; otherwise it negates canvas.quickReject on the
     * scaled rectangle with BW edges.
     */
    @Override
    public boolean rectVisible(double x, double y, double width, double height) {
        float x2		 = (float)(x * AndroidScreen.scaleFactor);
        float y2		 = (float)((x+width) * AndroidScreen.scaleFactor);		
        float width2	 = (float)(y * AndroidScreen.scaleFactor);
        float height2  = (float)((y+height) * AndroidScreen.scaleFactor);
        return (canvas == null) || (!canvas.quickReject(x2, width2, y2, height2, Canvas.EdgeType.BW));                        
    }

	/**
	 * Returns the previous style bits so a caller can put them back after drawing.
	 */
	@Override
	public int setStyle(int style) {
		int old_style = state.style;
		state.style = style;
		return old_style;
	}
}
