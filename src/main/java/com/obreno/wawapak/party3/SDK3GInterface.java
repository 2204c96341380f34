/*
 * Declares init, logon, quick logon and logout calls, plus a charge with an int amount and an
 * order id.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** An SDK3G platform helper, as Party3Util and MainMenuActivity call it (other builds supply it). */
public interface SDK3GInterface {
	void initSDK(Activity context);

	void logon(Activity context);

	void quickLogon(Activity context);

	void charge(Activity context, int money, String orderId);

	void logout();
}
