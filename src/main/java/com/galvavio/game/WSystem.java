/*
 * Holds the game activity and, at startup, drops a region whose asset folder is absent, so image
 * paths fall back to the assets root.
 */
package com.galvavio.game;

import android.app.Activity;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.util.LogWawa;

import java.io.IOException;

/** The engine's system: the running game activity and the images' region. */
public class WSystem {
	private static BaseGameActivity gameActivity;

	public static void setGameActivity(BaseGameActivity activity) {
		gameActivity = activity;
	}

	/**
	 * Checks that the assets hold images for BitmapPaths.REGION; where they do not, the images
	 * are read from the assets' root.
	 */
	public static void autoCheckGameImage(Activity activity) {
		String region = BitmapPaths.REGION;
		if (region == null || region.length() == 0)
			return;
		String[] files = null;
		try {
			// list gives an empty array for a missing folder; an IOException is treated the same
			// way.
			files = activity.getAssets().list(region);
		} catch (IOException e) {
		}
		if (files == null || files.length == 0) {
			LogWawa.i("no images for region " + region);
			BitmapPaths.REGION = "";
		}
	}
}
