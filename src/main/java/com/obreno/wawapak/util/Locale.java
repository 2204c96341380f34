/*
 * Resolves a string resource id through the context's resources, so the text follows the device's
 * current configuration.
 */
package com.obreno.wawapak.util;

import android.content.Context;

/** The game's texts, in the language of the build's resources. */
public class Locale {
	public static String get(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
