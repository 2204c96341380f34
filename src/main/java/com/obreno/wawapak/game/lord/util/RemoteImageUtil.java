/*
 * Picks an image size code from the whole display's metrics.
 */
package com.obreno.wawapak.game.lord.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Which size of the server's images suits this screen. */
public class RemoteImageUtil {

	/**
	 * The size code (3 smallest to 6 largest) of an image of the given kind (2: a player's head)
	 * for the screen's shorter side: up to 320, 480 and 720 pixels give 3, 4 and 5; more gives 6.
	 */
	public static int getImageSize(int kind) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// Uses the shorter side, so rotation does not change the result. For example, 480x800
		// gives 480, which gives 4. The kind argument is not read.
		int side = Math.min(dm.widthPixels, dm.heightPixels);
		return side <= 320 ? 3 : side <= 480 ? 4 : side <= 720 ? 5 : 6;
	}
}
