/*
 * Static screen size and the design-to-screen factors that BOTH sprites scale by; read before
 * initialize, they stay at the 800x480 defaults with factor 1.
 */
package com.example.testanimation.view;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen the sprites are laid out on, and how sprite images follow its size. */
public class Unit {
	/** Screen width and height in pixels. */
	public static int SW = 800, SH = 480;
	/** The screen's scale from the 800x480 design. */
	static float scaleX = 1, scaleY = 1;

	/** How a sprite image is sized: as given, or scaled with the screen in both directions. */
	public enum SupportType {
		NO_CHANGE, BOTH
	}

	public static void initialize(Context context, DisplayMetrics dm) {
		SW = dm.widthPixels;
		SH = dm.heightPixels;
		// e.g. 1280x720 gives 1.6 and 1.5.
		scaleX = SW / 800f;
		scaleY = SH / 480f;
	}
}
