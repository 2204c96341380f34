/*
 * Keeps a list of listeners and sends them change notices. dataChanged reposts itself to the main
 * looper when it is called from another thread, so change() always runs on the main thread. Adding
 * and removing listeners lock the Component, while a notice walks a snapshot of the list.
 */
package com.obreno.wawapak.scene;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data that screens show (such as the player's record). Each change is told to the listeners
 * registered with registerDataChage, on the main thread; a screen that is finishing is dropped.
 */
public class Component {

	/** A listener of a Component's data. */
	public interface DataChange {
		void change();
	}

	private final List<DataChange> listeners = new ArrayList<DataChange>();

	/**
	 * Registering the same listener twice has no effect, so it is told once per change.
	 */
	public synchronized void registerDataChage(DataChange listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Tells the listeners that the data changed. */
	protected void dataChanged() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dataChanged();
				}
			});
			return;
		}
		// The loop walks a copy, so a listener may register, or be dropped, during a notice
		// without breaking the loop.
		List<DataChange> copy;
		synchronized (this) {
			copy = new ArrayList<DataChange>(listeners);
		}
		for (DataChange l : copy) {
			// A finishing Activity is removed instead of being called, so a closing screen is not
			// updated.
			if (l instanceof Activity && ((Activity) l).isFinishing()) {
				synchronized (this) {
					listeners.remove(l);
				}
			} else {
				l.change();
			}
		}
	}
}
