/*
 * Wraps android.util.Log under one tag, with a switch that silences every call; the switch starts
 * on.
 */
package com.galvavio.game.util;

import android.util.Log;

/** The engine's log; quiet unless the debug switch is on. */
public class LogWawa {
	private static final String TAG = "wawa";
	private static boolean debug = true;

	/** MyApplication sets the switch from the build's resources. */
	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	/** Logs where it is called from: class, method and line. */
	public static void i() {
		if (debug) {
			// Index 1 is the caller, since index 0 is this method.
			StackTraceElement e = new Throwable().getStackTrace()[1];
			Log.i(TAG, e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber());
		}
	}

	/**
	 * String.valueOf lets a null message log as null.
	 */
	public static void i(Object msg) {
		if (debug)
			Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (debug)
			Log.e(TAG, msg);
	}
}
