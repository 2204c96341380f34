/*
 * Declares the helper's init, login, payment and lifecycle calls, plus a logon check and a
 * recharge that takes the amount as a long.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A Bubbling platform helper, as Party3Util, MainMenuActivity and ChargeCenterActivity call it (other builds supply it). */
public interface BubblingPayInterface {
	void bubblingLoginInit(Activity context);

	void bubblingLogin(Activity context);

	void bubblingPayInit(Activity context);

	void bubblingPayonResume(Activity context);

	void bubblingPayonPause(Activity context);

	boolean isLogon();

	void recharge(int index, Activity context, String orderId, long money, String description);

	void bubblingPayDestroy();
}
