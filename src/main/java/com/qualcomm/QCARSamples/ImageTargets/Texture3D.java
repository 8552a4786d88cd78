/*
 * Builds a jPCT texture from an Android Bitmap, adding no behaviour of its own.
 */
package com.qualcomm.QCARSamples.ImageTargets;

import android.graphics.Bitmap;

import com.threed.jpct.Texture;

public class Texture3D extends Texture {

	public Texture3D(Bitmap bitmap) {
		super(bitmap);
	}
}
