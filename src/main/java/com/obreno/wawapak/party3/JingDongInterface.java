/*
 * Declares a single init call that takes the activity.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A JingDong platform helper, as Party3Util calls it (other builds supply it). */
public interface JingDongInterface {
	void initSDK(Activity context);
}
