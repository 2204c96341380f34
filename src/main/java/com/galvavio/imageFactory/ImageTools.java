/*
 * Declares a marker interface for the owner of pictures and a thin wrapper that hands out
 * drawables of one bitmap and recycles it.
 */
package com.galvavio.imageFactory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** The types the image factory deals in. */
public class ImageTools {

	/** Whoever pictures are drawn for; ImageFactory.notifyDestroy(user) releases them. */
	public interface ImageUser {
	}

	/** A picture drawn by the image factory. */
	public static class BasePicture {
		private final Bitmap bitmap;

		public BasePicture(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		/** A new drawable of the picture each call, so that several views can show it. */
		public Drawable getDrawable() {
			// The null is cast so that the (Resources, Bitmap) constructor is chosen. Every
			// drawable shares this one bitmap, so none of them may be drawn after clear().
			return new BitmapDrawable((Resources) null, bitmap);
		}

		/** Releases the picture's bitmap. */
		public void clear() {
			bitmap.recycle();
		}
	}
}
