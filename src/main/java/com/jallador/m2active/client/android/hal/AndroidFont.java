/*
 * Defines the Android font contract. Text is laid out into an opaque object for a width and
 * origin, measured by height, and then drawn onto a Canvas; renderToCanvas draws a string in one
 * call.
 */
package com.jallador.m2active.client.android.hal;

import android.graphics.Canvas;

import com.jallador.m2active.client.hal.Font;

public interface AndroidFont extends Font {

	@Override
	public boolean 
	hasFinishedLoading();
	
	@Override
	public double
	getLayedoutHeight(
			Object obj);
	
	public Object 
	layoutText(
			String text, 
			int width, 
			int ulx,
			int uly);
	
	public void 
	drawTextBlock(
			Canvas canvas,
			Object obj,
			int ulx,
			int uly);

    public void
    renderToCanvas(
    		Canvas canvas,
    		String text,
    		int textSize,
    		int color,
    		int alignment,
    		int width,
    		int height);

}
