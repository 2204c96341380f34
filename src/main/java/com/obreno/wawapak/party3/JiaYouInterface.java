/*
 * Declares one init call that takes the user id as a String.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A JiaYou platform helper, as HallActivity calls it (other builds supply it). */
public interface JiaYouInterface {
	void initSDK(Activity context, String userId);
}
