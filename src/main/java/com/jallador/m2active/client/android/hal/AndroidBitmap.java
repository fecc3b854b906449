/*
 * Wraps an Android Bitmap as a HAL bitmap; the width and height it reports are pixels divided by
 * AndroidScreen.scaleFactor, while the getPixels methods give raw pixels.
 */
package com.jallador.m2active.client.android.hal;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jallador.m2active.client.hal.HalBitmap;
import com.jallador.m2active.client.hal.HalGraphics;

public class AndroidBitmap extends HalBitmap {

	public Bitmap bitmap;

	public AndroidBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public HalGraphics getGraphics() {
		return new AndroidGraphics(new Canvas(bitmap));
	}

	@Override
	public double getHeight() {
		return bitmap.getHeight() / AndroidScreen.scaleFactor;
	}

	@Override
	public double getWidth() {
		return bitmap.getWidth() / AndroidScreen.scaleFactor;
	}

	public int getPixelsWidth() {
		return bitmap.getWidth();
	}

	public int getPixelsHeight() {
		return bitmap.getHeight();
	}

	public Canvas getLowLevelCanvas() {
		return new Canvas(bitmap);
	}

	/**
	 * After cleanup the field is null, so isValid returns false and the other getters throw
	 * NullPointerException.
	 */
	@Override
	public void cleanup() {
		bitmap.recycle();
		bitmap = null;
	}

	@Override
	public boolean isValid() {
		return bitmap != null;
	}

}
