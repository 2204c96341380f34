/*
 * Holds one process-wide list of registered activities so that a single exit call finishes them
 * all. The synchronized methods keep concurrent adds and exits from interleaving.
 */
package com.obreno.wawapak.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The game's open screens, so that leaving the game closes them all. */
public class ExitApplication {
	private static ExitApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null)
			instance = new ExitApplication();
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every screen added. */
	public synchronized void exit() {
		for (Activity a : activities)
			a.finish();
		// Emptying the list means a later exit does not finish the same screens again.
		activities.clear();
	}
}
