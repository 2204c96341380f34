/*
 * Declares an init call that takes the app's id, key and pay code with a menu, and a purchase by
 * order id.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Context;

import com.obreno.wawapak.scene.ChargeMenu;

/** The China Mobile MM helper (MMIAPHelp) as Party3Util calls it. */
public interface MMIAPInterface {
	void initApp(Activity activity, Context context, String appID, String appKey, String payCode, ChargeMenu menu);

	void purchase(Context context, String orderId, ChargeMenu menu);
}
