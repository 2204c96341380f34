/*
 * Hooks for the Yaya platform: logon and the personal centre on a screen, and a charge by order id
 * and amount.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A Yaya platform helper, as Party3Util, MainMenuActivity and HallActivity call it (other builds supply it). */
public interface YayaInterface {
	void logon(Activity context);

	void personCenter(Activity context);

	void charge(String orderId, int money);
}
