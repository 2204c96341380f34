/*
 * Owns one activity's bitmaps in three maps keyed by the path objects given to the setters, which
 * must be called before init. init loads and scales everything, sets loaded and signals; the
 * getters then return bitmaps, and recycleAllBitmaps releases them all and goes back to the
 * unloaded state.
 */
package com.galvavio.game.data.skin;

import android.graphics.Bitmap;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.util.LBitmapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The images of one game activity, named by the paths and split params it sets in
 * prepareResource. init loads them: backgrounds stretched to the screen, single images and
 * frame sets scaled from the 800x480 design to the screen; then the activity gets message 1 and
 * adds its children.
 */
public class LocalitySkins {
	private final BaseGameActivity activity;
	/**
	 * Empty by default, so init with no setter call loads nothing.
	 */
	private Object[] backgroundPaths = {}, singlePaths = {};
	private BitmapSplitParam[] severalParams = {};
	/**
	 * Keys compare with equals, so an Integer resource id or a String asset path finds its bitmap
	 * by value.
	 */
	private final Map<Object, Bitmap> backgrounds = new HashMap<Object, Bitmap>(), singles = new HashMap<Object, Bitmap>();
	private final Map<Object, Bitmap[]> severals = new HashMap<Object, Bitmap[]>();
	private boolean loaded;

	public LocalitySkins(BaseGameActivity activity) {
		this.activity = activity;
	}

	public void setBackgroundPaths(Object[] paths) {
		backgroundPaths = paths;
	}

	public void setSinglePaths(Object[] paths) {
		singlePaths = paths;
	}

	public void setSeveralParams(BitmapSplitParam[] params) {
		severalParams = params;
	}

	public void init() {
		float sx = BaseGameActivity.getDefaultScaleX(), sy = BaseGameActivity.getDefaultScaleY();
		for (Object path : backgroundPaths)
			backgrounds.put(path, Bitmap.createScaledBitmap(LBitmapUtil.loadBitmap(activity, path),
					BaseGameActivity.screenWidth, BaseGameActivity.screenHeight, true));
		for (Object path : singlePaths) {
			Bitmap b = LBitmapUtil.loadBitmap(activity, path);
			// Scaled by the design factors: a 100x40 image with factors 1.6 and 1.5 becomes
			// 160x60.
			singles.put(path, Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * sx), Math.round(b.getHeight() * sy), true));
		}
		for (BitmapSplitParam p : severalParams)
			severals.put(p.path, LBitmapUtil.splitBitmap(LBitmapUtil.loadBitmap(activity, p.path), p.rows, p.cols, sx, sy, true));
		loaded = true;
		notifyActivity();
	}

	/** Sends message 1 to the activity once the images are loaded. */
	public void notifyActivity() {
		// Before init, or after recycleAllBitmaps, nothing is sent.
		if (loaded)
			activity.mHandler.sendEmptyMessage(1);
	}

	public Bitmap getOneBackground(Object path) {
		return backgrounds.get(path);
	}

	public Bitmap getOneBitmap(Object path) {
		return singles.get(path);
	}

	public Bitmap[] getSeveralBitmaps(Object path) {
		return severals.get(path);
	}

	public void recycleAllBitmaps() {
		for (Bitmap b : backgrounds.values())
			b.recycle();
		for (Bitmap b : singles.values())
			b.recycle();
		for (Bitmap[] frames : severals.values())
			for (Bitmap b : frames)
				b.recycle();
		// Clearing after recycling makes the getters return null rather than recycled bitmaps.
		backgrounds.clear();
		singles.clear();
		severals.clear();
		// loaded false keeps notifyActivity silent until init runs again.
		loaded = false;
	}
}
