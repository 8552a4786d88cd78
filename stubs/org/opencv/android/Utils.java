package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android Utils: copies an Android Bitmap into an OpenCV Mat of the
 * bitmap's size, type CV_8UC4, one R, G, B, A byte per channel.
 */
public class Utils {

	public static void bitmapToMat(Bitmap bmp, Mat mat) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] argb = new int[width * height];
		bmp.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] rgba = new byte[argb.length * 4];
		for (int i = 0; i < argb.length; i++) {
			int pixel = argb[i];
			rgba[i * 4] = (byte) (pixel >> 16);
			rgba[i * 4 + 1] = (byte) (pixel >> 8);
			rgba[i * 4 + 2] = (byte) pixel;
			rgba[i * 4 + 3] = (byte) (pixel >>> 24);
		}
		mat.create(height, width, CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}
}
