/*
 * Builds HAL bitmaps on Android: decoded images, empty ARGB_8888 bitmaps, tiled fills, and images
 * loaded from a source name whose dpi part decides how they are scaled to AndroidScreen.dpi. Names
 * ending in ".9.png" are nine-patch images. Their one-pixel border is cropped off, the body is
 * scaled, and the border is read back as stretch and padding positions for
 * AndroidStretchableBitmap. The decode options and scale matrix are fields reused by every call,
 * so one instance should not be used from two threads at once.
 */
package com.jallador.m2active.client.android.hal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.jallador.m2active.client.hal.HalBitmap;
import com.jallador.m2active.client.hal.HalBitmapFactory;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.hal.Screen;
import com.jallador.m2active.client.hal.StretchableImage;

public class AndroidBitmapFactory implements HalBitmapFactory {

	/**
	 * Config for every bitmap this factory creates or copies; getBytesPerPixel's 4 holds only
	 * while it stays ARGB_8888.
	 */
	public static Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

	BitmapFactory.Options decodeOptions;
	BitmapFactory.Options measureOptions;
	Matrix scaleMatrix;

	public AndroidBitmapFactory() {
		decodeOptions = new BitmapFactory.Options();
		measureOptions = new BitmapFactory.Options();
		scaleMatrix = new Matrix();
		decodeOptions.inDither = true;
		// A 16 KB scratch buffer is reused for every decode; purgeable with shareable input lets
		// the system drop decoded pixels and decode them again from the kept input.
		decodeOptions.inTempStorage = new byte[16 * 1024];
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
	}

	public HalBitmap createBitmap(String imageResourceName) {
		return null;
	}

	@Override
	public HalBitmap createBitmap(byte[] data) {
		// The sample size is reset to full resolution because decodeOptions is shared, and the
		// result is copied to defaultConfig as an immutable bitmap.
		decodeOptions.inSampleSize = 1;
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		return new AndroidBitmap(bm.copy(defaultConfig, false));
	}

	public HalBitmap createBitmap(int bitmapWidth, int bitmapHeight) {
		return new AndroidBitmap(Bitmap.createBitmap(bitmapWidth, bitmapHeight, defaultConfig));
	}

	@Override
	public HalBitmap createBitmap(double width, double height) {
		final Screen screen = Platform2.getInstance().getScreen();
		// Size is in screen units: 100 x 50 at scale factor 1.5 gives a 150 x 75 pixel bitmap,
		// with fractions cut off.
		int bitmapWidth = (int) (width * screen.getScaleFactor());
		int bitmapHeight = (int) (height * screen.getScaleFactor());
		return new AndroidBitmap(Bitmap.createBitmap(bitmapWidth, bitmapHeight, defaultConfig));
	}

	@Override
	public StretchableImage createStretchableBitmap(final byte[] imageData, final int[] verticalStretchPoints, final int[] horizontalStretchPoints,
			int offsetLeft, int offsetRight, int offsetTop, int offsetBottom) {
		return new AndroidStretchableBitmap(imageData, verticalStretchPoints, horizontalStretchPoints, offsetLeft, offsetRight, offsetTop, offsetBottom);
	}

	@Override
	public HalBitmap tileImage(HalBitmap tileHal, double width, double height) {

		AndroidBitmap image = (AndroidBitmap) this.createBitmap(width, height);
		Canvas canvas = image.getLowLevelCanvas();

		AndroidBitmap tile = (AndroidBitmap) tileHal;

		final int tileWidth = tile.getPixelsWidth();
    	final int tileHeight = tile.getPixelsHeight();

        final int width2 = image.getPixelsWidth();
		final int height2 = image.getPixelsHeight();

		// One extra tile in each direction covers the remainder: a 100 px wide image with 30 px
		// tiles draws 4 columns, and the canvas clips the last one.
		final int numTilesX = (width2 / tileWidth) + 1;
		final int numTilesY = (height2 / tileHeight) + 1;

        //fill image
		int curX = 0;
		int curY = 0;

		for (int y = 0; y < numTilesY; ++y) {
			curX = 0;
			for (int x = 0; x < numTilesX; ++x) {
				canvas.drawBitmap(tile.getBitmap(), curX, curY, null);
				curX += tileWidth;
			}
			curY += tileHeight;
		}

		return image;
	}

	@Override
	public Object createBitmapFromSource(String imageSource, byte[] data) {

		// The choice rests on the file name only; the data is decoded either way.
		boolean stretchable = imageSource.endsWith(".9.png");

		if (stretchable) {
			return loadScaledStretchableImageInstance(imageSource, data);
		} else {
			return loadScaledImageInstance(imageSource, data);
		}
	}

	/**
	 * For height 50 and factor 1.5, floor(75) / 50 keeps 1.5, while for height 33 it gives
	 * floor(49.5) / 33, about 1.4848, so the body comes out 49 px high.
	 */
	private float adjustScaleFactor(Bitmap bitmap, float scaleFactor, boolean considerStretchingPixels) {
		// take the round down to avoid 'blurry' images
		// Remember: the gray pixels (stretching ones) are part of the image
		// size, so they have to be excluded before scaling.
		// The returned factor scales the height to a whole number of pixels.

		float width = bitmap.getWidth();
		float height = bitmap.getHeight();

		if (considerStretchingPixels) {
			width -= 2;
			height -= 2;
		}

		float scaledWidth = width * scaleFactor;

		return (float) (Math.floor(height * scaleFactor) / height);
	}

	private StretchableImage loadScaledStretchableImageInstance(String imagePath, byte[] data) {

		double imageDPI = resolveDPI(imagePath);
		double requiredDPI = AndroidScreen.dpi;

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		// The factor is screen dpi over image dpi, so a 240 dpi image on a 160 dpi screen is
		// scaled by about 0.667 before adjustScaleFactor rounds it.
		float scaleFactor = (float) (1.0 / (imageDPI / requiredDPI));
		scaleFactor = adjustScaleFactor(bitmap, scaleFactor, true);

		scaleMatrix.reset();
		scaleMatrix.setScale(scaleFactor, scaleFactor);

		// Crops the one-pixel border on each side and scales the rest in one filtered step.
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2, scaleMatrix, true);

		// Stretch positions come from the top row and left column of the uncropped bitmap, padding
		// from the bottom row and right column, each mapped onto the cropped, scaled size.
		int[] verts = scaledPointsForImage(bitmap, false, false, croppedBitmap.getWidth());
		int[] hors = scaledPointsForImage(bitmap, true, false, croppedBitmap.getHeight());

		int[] vertsPadding = scaledPointsForImage(bitmap, false, true, croppedBitmap.getWidth());
		int[] horsPadding = scaledPointsForImage(bitmap, true, true, croppedBitmap.getHeight());

		int paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0;

		// Padding is the distance from each edge to the first and last marked position: marks at 3
		// to 40 in a 48 px wide body give left 3 and right 48 - 40 = 8. With one mark only the
		// left or top is set.
		if (vertsPadding.length > 0) {
			paddingLeft = vertsPadding[0];
			if (vertsPadding.length > 1) {
				paddingRight = croppedBitmap.getWidth() - vertsPadding[vertsPadding.length - 1];
			}
		}
		if (horsPadding.length > 0) {
			paddingTop = horsPadding[0];
			if (horsPadding.length > 1) {
				paddingBottom = croppedBitmap.getHeight() - horsPadding[horsPadding.length - 1];
			}
		}

		StretchableImage image = new AndroidStretchableBitmap(croppedBitmap, verts, hors, paddingLeft, paddingRight, paddingTop, paddingBottom);

		return image;
	}

	private HalBitmap loadScaledImageInstance(String imagePath, byte[] data) {

		double imageDPI = resolveDPI(imagePath);
		double requiredDPI = AndroidScreen.dpi;

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		// take the round down to avoid 'blurry' images
		float scaleFactor = (float) (1.0 / (imageDPI / requiredDPI));
		scaleFactor = adjustScaleFactor(bitmap, scaleFactor, false);

		scaleMatrix.reset();
		scaleMatrix.setScale(scaleFactor, scaleFactor);

		final Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);

		AndroidBitmap bitmapImage = new AndroidBitmap(croppedBitmap);

		return bitmapImage;

	}

	/**
	 * Takes the number after the last dot once ".png" and an optional ".9" are removed:
	 * "icon.160.png" gives 160, "bar.240.9.png" gives 240, and "icon.png" or "my.icon.png" gives
	 * 72. The last four characters are removed without checking, so the name must end in a
	 * four-character extension.
	 */
	public double resolveDPI(String inImagePath) {

		final int dpiForFileNamesWithoutExtension = 72;
		double imageDPI = -1;

		// image path without extension
		String imagePath = inImagePath.substring(0, inImagePath.length()
				- ".png".length());

		if (imagePath.endsWith(".9")) {
			imagePath = imagePath.substring(0, imagePath.length()
					- ".9".length());
		}

		// determine dpi
		int lastDotPos = imagePath.lastIndexOf(".");
		if (-1 != lastDotPos) {
			String dpiString = imagePath.substring(lastDotPos + 1);

			try {
				imageDPI = Integer.parseInt(dpiString);
			} catch (NumberFormatException e) {

			}
		}

		if (-1 == imageDPI) {
			imageDPI = dpiForFileNamesWithoutExtension;
		}

		return imageDPI;
	}

	/**
	 * Samples one border line without its corner pixels and maps source pixel i to index i / ratio
	 * in scaledLength entries, where ratio is source length over scaledLength. Values are ORed, so
	 * an entry hit by both a black pixel and another pixel counts as stretch. The result lists the
	 * indexes of the stretch entries.
	 */
	private int[] scaledPointsForImage(Bitmap bitmap, boolean vertical,
			boolean forPadding, int scaledLength) {

		byte[] points = new byte[scaledLength];

		// 2 px wide or high border
		int start = 0, end = 0, pos = 0;

		// because every point in the source image coordinate system should be
		// considered, i need to find the lenght of the border (in px)
		if (vertical) {
			end = bitmap.getHeight() - 2;
			start++; // 2px border
			pos = forPadding ? bitmap.getWidth() - 1 : 0;
		} else {
			end = bitmap.getWidth() - 2;
			start++;
			pos = forPadding ? bitmap.getHeight() - 1 : 0;
		}

		double ratio = (double) end / (double) scaledLength;

		for (int i = 0; i < end; i++) {
			int pixel = 0;
			if (vertical) {
				pixel = bitmap.getPixel(pos, start);
			} else {
				pixel = bitmap.getPixel(start, pos);
			}

			int index = (int) ((double) i / ratio);

			// black indicates stretchable area
			if (pixel == Color.BLACK) {
				// Cast to byte, 0xFFFFFFFF stores -1 and 0xFFFFFFAA stores 0xAA; both are
				// non-zero, which freespot relies on to tell set entries from gaps.
				points[index] |= 0xFFFFFFFF; // stretch
			} else {
				points[index] |= 0xFFFFFFAA; // target pixel
			}
			if (vertical) {
				start++;
			} else {
				start++;
			}
		}

		// when scaling up, fill the ranges of unset points
		// with the values of their neighbours

		if (ratio < 1.0) {

			// When scaling up, each run of zero entries takes its left neighbour's value in the
			// first half and its right neighbour's in the rest, and a run at an end uses the one
			// neighbour it has. A run at 4 to 7 fills 4 and 5 from points[3] and 6 and 7 from
			// points[8].
			int freeIndexStart = freespot(points, 0, false);
			int freeIndexStop = freespot(points, freeIndexStart, true);

			while (freeIndexStart != -1 && freeIndexStop != -1) {

				byte default_ = 0x00;

				if (freeIndexStart > 0) {
					default_ = points[freeIndexStart - 1];
				} else {
					default_ = points[freeIndexStop + 1];
				}

				byte def2 = default_;
				if (freeIndexStop < points.length - 1) {
					def2 = points[freeIndexStop + 1];
				} else {
					def2 = points[freeIndexStart - 1];
				}

				for (int j = freeIndexStart; j <= freeIndexStop; j++) {

					if (freeIndexStart == freeIndexStop) {
						points[j] = default_;
					} else if ((double) (j - freeIndexStart)
							/ (freeIndexStop - freeIndexStart) < 0.5) {
						points[j] = default_;
					} else {
						points[j] = def2;
					}
				}

				freeIndexStart = freespot(points, freeIndexStop + 1, false);
				freeIndexStop = freespot(points, freeIndexStart, true);
			}
		}

		int[] stretchPoints = new int[scaledLength];
		int index = 0;
		for (int i = 0; i < points.length; i++) {
			// A byte of 0xFF widens to -1, which equals the int 0xFFFFFFFF, so only stretch
			// entries match.
			if (points[i] == 0xFFFFFFFF) {
				stretchPoints[index++] = i;
			}
		}

		int[] realPoints = new int[index];
		System.arraycopy(stretchPoints, 0, realPoints, 0, index);

		return realPoints;
	}

	/**
	 * With stopSearchOnZero false, returns the first index at or after start that holds 0. With
	 * true, returns the last index of the zero run starting at start, or -1 if a[start] is
	 * non-zero. A start of -1 is passed through.
	 */
	private static int freespot(byte[] a, int start, boolean stopSearchOnZero) {
		if(start == -1) return -1;
		int lastStart = -1;

		for (int i = start; i < a.length; i++) {
			if (stopSearchOnZero) {
				if (a[i] != 0) {
					return lastStart;
				}
				lastStart = i;
			} else {
				if (a[i] == 0) {
					return i;
				}
			}

		}
		return lastStart;
	}

	public int getBytesPerPixel() {
		return 4; // ARGB_8888
	}
}
