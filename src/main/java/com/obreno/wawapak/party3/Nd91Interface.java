/*
 * Declares init and logon calls and a charge that takes an order id and a menu.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

import com.obreno.wawapak.scene.ChargeMenu;

/** A 91 platform helper, as Party3Util and MainMenuActivity call it (other builds supply it). */
public interface Nd91Interface {
	void initApp(Activity context);

	void logon(Activity context);

	void charge(Activity context, String orderId, ChargeMenu menu);
}
