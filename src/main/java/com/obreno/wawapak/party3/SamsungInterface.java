/*
 * Declares an init call and a purchase for a menu; the purchase takes no activity.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

import com.obreno.wawapak.scene.ChargeMenu;

/** A Samsung platform helper, as MemberManager calls it (other builds supply it). */
public interface SamsungInterface {
	void initApp(Activity context);

	void purchase(ChargeMenu menu);
}
