/*
 * Declares an init call and a charge that takes the amount as an int.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A DianJin91 platform helper, as Party3Util calls it (other builds supply it). */
public interface DianJin91Interface {
	void initApp(Activity context);

	void charge(Activity context, int money);
}
