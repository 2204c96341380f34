/*
 * Hooks for the TWBilling platform: one sets it up on a screen, the other runs a menu item's
 * charge.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

import com.obreno.wawapak.scene.ChargeMenu;

/** A TWBilling platform helper, as Party3Util and ChargeCenterActivity call it (other builds supply it). */
public interface TWBillingInterface {
	void initApp(Activity context);

	void handleTWCharge(Activity context, ChargeMenu menu);
}
