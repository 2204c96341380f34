/*
 * Declares init, login, account switch and logout calls, a charge with an order id, an int amount
 * and a description, and a hook for activity results.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Intent;

/** A Sina platform helper, as Party3Util, MainMenuActivity and GameActivity call it (other builds supply it). */
public interface SinaInterface {
	void initApp(Activity context);

	void login(Activity context);

	void switchAccount(Activity context);

	void charge(String orderId, int money, String description);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void logout();
}
