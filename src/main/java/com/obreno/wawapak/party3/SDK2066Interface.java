/*
 * Declares init and logon calls and a charge by order id for a menu.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

import com.obreno.wawapak.scene.ChargeMenu;

/** An SDK2066 platform helper, as Party3Util and MainMenuActivity call it (other builds supply it). */
public interface SDK2066Interface {
	void initSDK(Activity context);

	void logon(Activity context);

	void charge(Activity context, String orderId, ChargeMenu menu);
}
