/*
 * Tracks the bitmaps loaded for each context in one map with weak keys, so that keep registers
 * each bitmap and notifyDestroy recycles all of a context's bitmaps at once. Both methods are
 * synchronized on the class, so they can share the map from any thread.
 */
package com.galvavio.imageFactory;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Keeps the bitmaps loaded for a context, so that they are released together when it goes. */
public class ImageSafe {
	private static final Map<Context, List<Bitmap>> images = new WeakHashMap<Context, List<Bitmap>>();

	/** Records a bitmap loaded for the context and returns it. */
	public static synchronized Bitmap keep(Context context, Bitmap bitmap) {
		List<Bitmap> list = images.get(context);
		if (list == null)
			images.put(context, list = new ArrayList<Bitmap>());
		list.add(bitmap);
		return bitmap;
	}

	/** Recycles every bitmap loaded for the context. */
	public static synchronized void notifyDestroy(Context context) {
		// The list is removed rather than read, so a second call for the same context finds
		// nothing and recycles nothing twice.
		List<Bitmap> list = images.remove(context);
		if (list != null)
			for (Bitmap b : list)
				b.recycle();
	}
}
