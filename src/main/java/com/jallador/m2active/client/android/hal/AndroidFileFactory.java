/*
 * Creates an AndroidFile, read as an asset path when isAsset is true and as a file path otherwise.
 */
package com.jallador.m2active.client.android.hal;

import com.jallador.m2active.client.hal.HalFile;
import com.jallador.m2active.client.hal.HalFileFactory;

public class AndroidFileFactory implements HalFileFactory {

	@Override
	public HalFile getFileFromUrl(String url, boolean isAsset) {

		return new AndroidFile(url, isAsset);
	}

}
