/*
 * Declares a charge with a user id, an order id and a menu, and a setter for the pay status as an
 * int.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

import com.obreno.wawapak.scene.ChargeMenu;

/** A China Unicom Link helper, as Party3Util and GameActivity call it (other builds supply it). */
public interface LinkInterface {
	void charge(Activity context, int userId, String orderId, ChargeMenu menu);

	void setGoodPayStatus(int status);
}
