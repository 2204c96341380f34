/*
 * Turns a resource id or a region-relative asset path into a bitmap, cuts bitmaps into scaled
 * frame grids, and wraps frames as Drawables; getDrawables chains the other two and hands each
 * frame to ImageSafe.
 */
package com.galvavio.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.imageFactory.ImageSafe;

import java.io.IOException;
import java.io.InputStream;

/** Loads the engine's images and cuts them into frames. */
public class LBitmapUtil {

	/**
	 * Loads an image named by a drawable resource id (Integer) or by an asset path (String), read
	 * from the folder of BitmapPaths.REGION. Returns null when it cannot be read.
	 */
	public static Bitmap loadBitmap(Context context, Object path) {
		// An Integer is a resource id; any other path is cast to String, so other types throw.
		if (path instanceof Integer)
			return BitmapFactory.decodeResource(context.getResources(), (Integer) path);
		String region = BitmapPaths.REGION;
		// e.g. region hd with path bg.png opens hd/bg.png.
		String file = region == null || region.length() == 0 ? (String) path : region + "/" + path;
		try {
			InputStream in = context.getAssets().open(file);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closed in finally, whether decoding succeeds or throws.
				in.close();
			}
		} catch (IOException e) {
			LogWawa.e("no image " + file);
			return null;
		}
	}

	/**
	 * Cuts an image into rows x cols frames of equal size, row by row (frame r * cols + c is row r,
	 * column c), each scaled by scaleX and scaleY; filter smooths the scaling.
	 */
	public static Bitmap[] splitBitmap(Bitmap src, int rows, int cols, float scaleX, float scaleY, boolean filter) {
		// Integer division drops leftover pixels: 250 wide in 3 columns gives 83-pixel frames and
		// leaves the last column of pixels out. rows and cols must be at least 1.
		int w = src.getWidth() / cols, h = src.getHeight() / rows;
		Matrix m = new Matrix();
		m.setScale(scaleX, scaleY);
		Bitmap[] frames = new Bitmap[rows * cols];
		// The matrix scales each frame as it is cut, so an 83-pixel frame at scale 1.6 comes out
		// about 133 pixels wide.
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				frames[r * cols + c] = Bitmap.createBitmap(src, c * w, r * h, w, h, m, filter);
		return frames;
	}

	/**
	 * The frames of an image as drawables, scaled from the 800x480 design to the screen. The
	 * bitmaps are kept for the context, so ImageSafe.notifyDestroy(context) releases them.
	 */
	public static Drawable[] getDrawables(Context context, Object path, int rows, int cols, boolean filter) {
		Bitmap[] frames = splitBitmap(loadBitmap(context, path), rows, cols, BaseGameActivity.getDefaultScaleX(),
				BaseGameActivity.getDefaultScaleY(), filter);
		Drawable[] drawables = new Drawable[frames.length];
		for (int i = 0; i < frames.length; i++)
			drawables[i] = new BitmapDrawable(context.getResources(), ImageSafe.keep(context, frames[i]));
		return drawables;
	}
}
