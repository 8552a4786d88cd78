package com.threed.jpct;

import android.graphics.Bitmap;

/**
 * Stand-in for jPCT-AE's Texture: the pixels of an image, kept as ARGB ints row by row, that a
 * 3D renderer would upload for an object's surface. The stand-in holds them; nothing renders.
 */
public class Texture {

	private final int mWidth;
	private final int mHeight;
	private final int[] mPixels;

	public Texture(Bitmap image) {
		mWidth = image.getWidth();
		mHeight = image.getHeight();
		mPixels = new int[mWidth * mHeight];
		image.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
	}
}
