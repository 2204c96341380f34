/*
 * Declares an init call with no arguments and a logon that takes the activity.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A LeDou platform helper, as Party3Util and MainMenuActivity call it (other builds supply it). */
public interface LeDouInterface {
	void initApp();

	void logon(Activity context);
}
