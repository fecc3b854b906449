/*
 * Creates AndroidTrueTypeFont instances. The URL argument names the asset, and the scaling flag is
 * passed straight through.
 */
package com.jallador.m2active.client.android.hal;

import com.jallador.m2active.client.core.resources.ResourceTypes;
import com.jallador.m2active.client.hal.Font;
import com.jallador.m2active.client.hal.FontFactory;

/**
 * AndroidTrueTypeFontFactory creates AndroidTrueTypeFont instances from
 * TrueType font assets.
 */

public class AndroidTrueTypeFontFactory implements FontFactory {

	@Override
	public Font createFont(String fontname, String fontUrl, double pixelSize,
			boolean scaleToPlatform) {
		// fontname is not used; fontUrl becomes the asset name, to which the font appends ".ttf".
		return new AndroidTrueTypeFont(fontUrl, pixelSize, scaleToPlatform);
	}

	public Font createFont(String fontname, String fontUrl, double pixelSize,
			boolean scaleToPlatform, String[] hints) {
		// The hints array is ignored.
		return createFont(fontname, fontUrl, pixelSize, scaleToPlatform);
	}
	
	@Override
	public void fontReceived(Font f, ResourceTypes.Resource resource) {
		// Always throws, so this factory cannot accept a font delivered as a downloaded resource.
		throw new RuntimeException("Native font cannot be received, what is going on here? ");
	}

}
