/*
 * Stretchable image that widens only chosen pixel rows and columns to reach a requested size.
 * Padding and minimum sizes are kept in pixels and divided by AndroidScreen.scaleFactor, so
 * callers get millimetres. getStretchedInstance turns a requested size back into pixels and builds
 * the result with decode and doLine. Each result is cached in a Cache shared by all instances and
 * keyed by size and the source bitmap's hash code. cleanup drops those cached copies and recycles
 * the source.
 */
package com.jallador.m2active.client.android.hal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Enumeration;

import com.jallador.m2active.client.hal.HalBitmap;
import com.jallador.m2active.client.hal.StretchableImage;
import com.jallador.m2active.client.util.Cache;

public class AndroidStretchableBitmap implements StretchableImage
{
	Bitmap bitmap;

	double paddingLeft;
	double paddingRight;
	double paddingTop;
	double paddingBottom;

	/**
	 * Each entry is a source row (stretchY) or column (stretchX) index whose pixels are repeated.
	 * Copying resumes from the previous index, so the entries must ascend.
	 */
	int[] stretchY;
	int[] stretchX;

	/**
	 * Static, so stretched copies from every instance share one cache; the hash suffix in each key
	 * tells them apart.
	 */
	private static final Cache cache = new Cache();

	public AndroidStretchableBitmap(byte[] data, int[] strechX, int[] stretchY,
			int paddingLeft, int paddingRight, int paddingTop, int paddingBottom)
	{
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        
        this.paddingLeft = (double) paddingLeft;
        this.paddingRight = (double) paddingRight;
        this.paddingTop = (double) paddingTop;
        this.paddingBottom = (double) paddingBottom;

        this.stretchX = strechX;
        this.stretchY = stretchY;

	}
	
	public AndroidStretchableBitmap(Bitmap b, int[] strechX, int[] stretchY,
			int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) 
	{
        bitmap = b;
        
        this.paddingLeft = (double) paddingLeft;
        this.paddingRight = (double) paddingRight;
        this.paddingTop = (double) paddingTop;
        this.paddingBottom = (double) paddingBottom;

        this.stretchX = strechX;
        this.stretchY = stretchY;
	}

	@Override
	public double getMinimumHeight() 
	{
		return bitmap == null ? 0 : bitmap.getHeight() / AndroidScreen.scaleFactor;
	}

	@Override
	public double getMinimumWidth() 
	{
		return bitmap == null ? 0 : bitmap.getWidth() / AndroidScreen.scaleFactor;
	}

	@Override
	public double getPaddingBottom() 
	{
		return paddingBottom / AndroidScreen.scaleFactor;
	}

	@Override
	public double getPaddingLeft() 
	{
		return paddingLeft / AndroidScreen.scaleFactor;
	}

	@Override
	public double getPaddingRight() 
	{
		return paddingRight / AndroidScreen.scaleFactor;
	}

	@Override
	public double getPaddingTop() 
	{
		return paddingTop / AndroidScreen.scaleFactor;
	}

	@Override
	public HalBitmap getStretchedInstance(double width, double height) 
	{

		// Width 10.0 and height 5.0 give "10.0,5.0,<hash>"; cleanup finds entries by the trailing
		// ",<hash>".
		String key = width + "," + height + "," + bitmap.hashCode();
		HalBitmap b = (HalBitmap) cache.get(key);

		if (b == null)
		{
			// Converts millimetres to pixels with truncation: with scaleFactor 4, a width of 12.5
			// becomes 50 pixels.
			int pwidth = (int) (width * AndroidScreen.scaleFactor);
			int pheight = (int) (height * AndroidScreen.scaleFactor);
			
			// Never go below the size of the source bitmap
			pwidth = pwidth < bitmap.getWidth() ? bitmap.getWidth() : pwidth; 
			pheight = pheight < bitmap.getHeight() ? bitmap.getHeight() : pheight; 

		
			// Stretch bitmap!
			
			
			b = new AndroidBitmap(decode(bitmap, pwidth, pheight, stretchX, stretchY));
			b.setStretchedBitmap(this);
			cache.put(key, b);
		}

		return b;
	}

	/**
	 * Copies the source pixels into a larger array, repeating the row at each stretchY index and,
	 * through doLine, the column at each stretchX index. Sizes smaller than the source are raised
	 * to the source size.
	 */
	public static Bitmap decode(Bitmap b, int width, int height,
			int[] stretchX, int[] stretchY)
	{
		int[] pixels = new int[b.getWidth() * b.getHeight()];

        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        
		int[] npixels;
		Bitmap resp;

		// Stretch pixels
		if (width < b.getWidth())
		{
			width = b.getWidth();
		}

		if (height < b.getHeight())
		{
			height = b.getHeight();
		}

		int dw = width - b.getWidth();
		int dh = height - b.getHeight();
		// Extra pixels are split evenly across the stretch points. For example, dw 7 with 3 points
		// gives dwFactor 2 and addX 1, so the first point gets 3 extra pixels and the others 2.
		// With no stretch points, all of dw is filled by repeating the last column or row.
		int dwFactor = stretchX.length != 0 ? dw / stretchX.length : dw;
		int dhFactor = stretchY.length != 0 ? dh / stretchY.length : dh;

		// Remainders that are spread one pixel at a time over the first stretch points
		int addX = dw - (stretchX.length * dwFactor);
		int addY = dh - (stretchY.length * dhFactor);
		
		npixels = new int[width * height];
		int sc;
		
		// Do image from the top of png
		int ac = 0;
		int bc = 0;
		
		for (int mc = 0; mc < stretchY.length; mc++)
		{
			// Copies source rows up to this stretch index; the source and output row counters
			// advance together.
			for (int xh = bc; xh < stretchY[mc]; xh++)
			{
				doLine(bc, ac, stretchX, dwFactor, addX, b.getWidth(), width, pixels, npixels);
				bc++;
				ac++;
			}
			
			sc = addY > 0 ? dhFactor + 1 : dhFactor;
			addY--;
			
			// Repeats the source row at the stretch index, advancing only the output row; the next
			// segment then starts copying from that same source row.
			for (int xh = 0; xh < sc; xh++)
			{
				// Do line repeatedly
				doLine(bc, ac, stretchX, dwFactor, addX, b.getWidth(), width, pixels, npixels);
				ac++;
			}
		}
		
		// And do the remaining
		
		for (ac = ac; ac < height; ac++)
		{
			// The source row is clamped to the last one, so the index stays inside pixels while
			// the output is filled to height.
			doLine(Math.min(bc, b.getHeight() - 1), ac, stretchX, dwFactor, addX, b.getWidth(), width, pixels, npixels);
			bc++;
		}
		
		// The output is always ARGB_8888, whatever the source bitmap's config.
		resp = Bitmap.createBitmap(npixels, width, height, Bitmap.Config.ARGB_8888);
		
		return (resp);
	}
	
	// Helper for decode
	private static void doLine(int fromy, int toy, int[] stretchX, int dwFactor, int addX, int bWidth, int width, int[] pixels, int[] npixels)
	{
		// Writes output row toy from source row fromy, using the column scheme that decode uses
		// for rows. addX is a local copy, so every row gets the same distribution of the
		// remainder.
		int x = 0;
		int y = fromy;
		int nx = 0;
		int ny = toy;
		int sc;
		
		for (int mc = 0; mc < stretchX.length; mc++)
		{
			// Do up until this stretch
			
			for (int xh = x; xh < stretchX[mc]; xh++)
			{
				npixels[ny * width + nx] = pixels[y * bWidth + x];
				x++;
				nx++;
			}
			
			sc = addX > 0 ? dwFactor + 1 : dwFactor;
			addX--;
					
			// Stretch x
			for (int xh = 0; xh < sc; xh++)
			{
				npixels[ny * width + nx] = pixels[y * bWidth + x];
				nx++;
			}
		}
		
		// Fill until the end
		
		for (nx = nx; nx < width; nx++)
		{
			// Clamped to the last source column, so pixels past the final segment repeat that
			// column.
			npixels[ny * width + nx] = pixels[y * bWidth + Math.min(x, bWidth - 1)];
			x++;
		}
	}

	@Override
	public void cleanup() 
	{
		// Remove all stretched bitmaps
		
		if (bitmap == null)
		{
			return;
		}

		// Matching on the hash suffix catches cached copies of every size made from this bitmap.
		String find = "," + bitmap.hashCode();

		for (Enumeration ee = cache.keys(); ee.hasMoreElements(); )
		{
			String key = (String) ee.nextElement();
			
			if (key.endsWith(find))
			{
				HalBitmap b = (HalBitmap) cache.get(key);
				
				if (b != null)
				{
					// Release the stretched copy
					b.cleanup();
					cache.remove(key);
				}
			}
		}
		
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
}
