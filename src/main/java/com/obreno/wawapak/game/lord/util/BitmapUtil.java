/*
 * Decodes drawable resources with BitmapFactory and registers each resulting bitmap with ImageSafe
 * under the context before handing it out. getDrawable wraps one decoded image. getBitmaps has
 * LBitmapUtil split one image into a grid of scaled frames. getDrawables wraps those frames one
 * for one and keeps their order.
 */
package com.obreno.wawapak.game.lord.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galvavio.game.util.LBitmapUtil;
import com.galvavio.imageFactory.ImageSafe;

/**
 * Loads drawable resources as bitmaps and cuts images into frames. The bitmaps are kept for the
 * context, so ImageSafe.notifyDestroy(context) releases them.
 */
public class BitmapUtil {

	public static Drawable getDrawable(Context context, int resId) {
		return getDrawable(context, resId, null);
	}

	/** The image decoded with the given options (null for the defaults). */
	public static Drawable getDrawable(Context context, int resId, BitmapFactory.Options opts) {
		// With null options BitmapFactory uses its defaults, which include scaling for the density
		// of the resource's folder.
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId, opts);
		// The drawable wraps the bitmap that keep returns.
		return new BitmapDrawable(context.getResources(), ImageSafe.keep(context, b));
	}

	/**
	 * The image cut into rows x cols frames, row by row (frame r * cols + c is row r, column c),
	 * each scaled by scale; filter smooths the scaling.
	 */
	public static Bitmap[] getBitmaps(Context context, int resId, int rows, int cols, float scale, boolean filter) {
		// The whole image is decoded once and passed straight to the splitter. The same scale is
		// used for x and y, so the frames keep the image's proportions.
		Bitmap[] frames = LBitmapUtil.splitBitmap(BitmapFactory.decodeResource(context.getResources(), resId), rows,
				cols, scale, scale, filter);
		// Each frame is registered on its own.
		for (Bitmap b : frames)
			ImageSafe.keep(context, b);
		return frames;
	}

	/** The frames of getBitmaps as drawables. */
	public static Drawable[] getDrawables(Context context, int resId, int rows, int cols, float scale, boolean filter) {
		Bitmap[] frames = getBitmaps(context, resId, rows, cols, scale, filter);
		Drawable[] drawables = new Drawable[frames.length];
		// Index i of the result is frame i, so the row-by-row order holds. For example, with 2
		// rows and 3 columns, index 4 is row 1, column 1.
		for (int i = 0; i < frames.length; i++)
			drawables[i] = new BitmapDrawable(context.getResources(), frames[i]);
		return drawables;
	}
}
