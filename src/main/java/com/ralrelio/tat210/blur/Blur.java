package com.ralrelio.tat210.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs pictures for the backgrounds behind the menus and cards.
 */
public class Blur {

	/** Box passes per call; three box passes come close to a Gaussian blur. */
	private static final int PASSES = 3;

	/**
	 * Returns a blurred copy of sentBitmap; sentBitmap itself is left as it is. Each pass
	 * averages every pixel with its neighbours up to radius pixels away, first along the rows,
	 * then along the columns; pixels past the edge count as the edge pixel. A radius below 1
	 * returns an unblurred copy. The context is not needed for this software blur.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap.Config config = sentBitmap.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap bitmap = sentBitmap.copy(config, true);
		if (radius < 1) {
			return bitmap;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		for (int pass = 0; pass < PASSES; pass++) {
			blurLine(pix, tmp, w, h, 1, w, radius);
			blurLine(tmp, pix, h, w, w, 1, radius);
		}

		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box pass over lines of length len. Pixel i of line n sits at n * lineStep + i * step,
	 * so (step 1, lineStep width) walks the rows and (step width, lineStep 1) walks the columns.
	 */
	private static void blurLine(int[] in, int[] out, int len, int lines, int step,
			int lineStep, int radius) {
		int div = radius * 2 + 1;
		for (int n = 0; n < lines; n++) {
			int start = n * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// The window around pixel 0 reaches from -radius to +radius.
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, len) * step];
				sa += (p >>> 24);
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16)
						| ((sg / div) << 8) | (sb / div);
				// Slide the window one pixel on: drop its first pixel, take the next one.
				int pOut = in[start + clamp(i - radius, len) * step];
				int pIn = in[start + clamp(i + radius + 1, len) * step];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
