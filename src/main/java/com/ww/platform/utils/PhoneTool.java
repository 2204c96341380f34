/*
 * Stores two flags in a private preferences file: whether the network tips dialog should show, and
 * the network choice recorded with it.
 */
package com.ww.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The network tips setting: whether the network tips dialog still asks to be shown. Kept in the
 * app's preferences.
 */
public class PhoneTool {

	private static final String PREFS = "phone_tool";
	private static final String NET_TIPS = "net_tips";
	private static final String NET_ENABLE = "net_enable";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Whether the tips dialog is still to be shown; true until the player has answered it. */
	public static boolean isNetTips(Context context) {
		// With nothing stored, the default is true, so a fresh install shows the tips.
		return prefs(context).getBoolean(NET_TIPS, true);
	}

	/** Records the player's answer: the network is enabled, and the tips are not shown again. */
	public static void setNetWorkEnable(Context context, boolean enable) {
		// Both flags are written in one synchronous commit. Passing false stores the tips flag as
		// true again, so the dialog comes back.
		prefs(context).edit().putBoolean(NET_ENABLE, enable).putBoolean(NET_TIPS, !enable).commit();
	}
}
