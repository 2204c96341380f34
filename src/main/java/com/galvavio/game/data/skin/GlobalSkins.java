/*
 * A lazily created singleton tracking game activities through weak references, so registering
 * never keeps an activity alive; notifyActivitys prunes dead entries as it signals.
 */
package com.galvavio.game.data.skin;

import android.content.Context;

import com.galvavio.game.BaseGameActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The images the game activities share. Nothing in the game names a shared image, so the set is
 * ready at once: notifyActivitys tells each registered activity so (message 0), and it then adds
 * its children and its cursor.
 */
public class GlobalSkins {
	private static GlobalSkins instance;
	/**
	 * Weak references let finished activities be collected while still listed.
	 */
	private final List<WeakReference<BaseGameActivity>> activitys = new ArrayList<WeakReference<BaseGameActivity>>();

	/** One set for the whole application, whatever context asks for it. */
	public static synchronized GlobalSkins getInstance(Context context) {
		if (instance == null)
			instance = new GlobalSkins();
		return instance;
	}

	public synchronized void registerActivity(BaseGameActivity activity) {
		activitys.add(new WeakReference<BaseGameActivity>(activity));
	}

	/** Sends message 0 to each registered activity that is still alive. */
	public synchronized void notifyActivitys() {
		for (Iterator<WeakReference<BaseGameActivity>> it = activitys.iterator(); it.hasNext();) {
			BaseGameActivity a = it.next().get();
			// Entries whose activity was collected or destroyed are removed here, the only place
			// the list shrinks; an activity registered twice gets two messages.
			if (a == null || a.isDestroyed())
				it.remove();
			else
				a.mHandler.sendEmptyMessage(0);
		}
	}
}
