/*
 * Declares a charge for a menu under a request id and a hook that passes activity results on to
 * the helper.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Intent;

import com.obreno.wawapak.scene.ChargeMenu;

/** The China Telecom shop helper (CTShopHelp) as Party3Util and GameActivity call it. */
public interface CTShopInterface {
	void charge(Activity context, ChargeMenu menu, String requestId);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
