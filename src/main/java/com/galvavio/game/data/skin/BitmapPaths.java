package com.galvavio.game.data.skin;

/** Where the game's images are found. */
public class BitmapPaths {
	/**
	 * The region whose images are used: the assets folder that image paths given as strings are
	 * read from ("" for the assets' root). MyApplication sets it from the build's resources.
	 */
	public static String REGION = "";
}
