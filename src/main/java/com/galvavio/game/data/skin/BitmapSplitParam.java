/*
 * Describes an image to cut into a frame grid; path also keys the frames in LocalitySkins.
 */
package com.galvavio.game.data.skin;

/** An image that is cut into rows x cols frames, e.g. a strip of animation frames. */
public class BitmapSplitParam {
	/** A drawable resource id (Integer) or an asset path (String). */
	public final Object path;
	public final int rows, cols;

	public BitmapSplitParam(Object path, int rows, int cols) {
		this.path = path;
		this.rows = rows;
		this.cols = cols;
	}
}
