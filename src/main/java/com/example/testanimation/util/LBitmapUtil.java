/*
 * Scales a bitmap uniformly, never below 1 pixel a side; e.g. 3x3 at scale 0.5 gives 2x2.
 */
package com.example.testanimation.util;

import android.graphics.Bitmap;

/** Bitmap helpers of the sprite engine. */
public class LBitmapUtil {
	/** The bitmap scaled by scale in both directions. */
	public static Bitmap decodeBitmap(Bitmap src, float scale) {
		return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
	}
}
